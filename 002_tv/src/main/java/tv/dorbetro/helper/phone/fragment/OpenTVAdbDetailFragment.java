/*
 * Lists the steps for one selected item in a ListView inside OpenTVAdbExplainAcitivy. The adapter
 * starts with an empty step list. On each resume, if setSelectedItem has stored a non-null item,
 * the host's progress dialog is shown and OpenTVAdbDetailTask runs with this fragment and a single
 * empty-string argument.
 */
package tv.dorbetro.helper.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landatia.helper.phone.R;

import java.util.ArrayList;

import tv.dorbetro.helper.phone.activity.OpenTVAdbExplainAcitivy;
import tv.dorbetro.helper.phone.adapter.OpenTVAdbStepAdapter;

public class OpenTVAdbDetailFragment extends Fragment implements View.OnClickListener{
	private View rootView = null;
	private ListView listView;
	OpenTVAdbStepAdapter adapter;
	Context context;
	String selectedItem;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its adapter are created once and reused, so the adapter is not replaced
		// when the view is requested again.
		if (rootView == null) {
			rootView = LayoutInflater.from(this.getActivity()).inflate(
					R.layout.fragment_open_tv_adb_detail, null);
			listView = (ListView) rootView.findViewById(R.id.tv_listview);
			adapter = new OpenTVAdbStepAdapter(context);
			adapter.setSteps(new ArrayList());

			listView.setAdapter(adapter);
		}
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	/**
	 * Must be called before onResume; if the item is still null, a resume loads nothing and shows
	 * no dialog.
	 */
	public final void setSelectedItem(String selectedItem){
		this.selectedItem = selectedItem;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		if(selectedItem != null){
			((OpenTVAdbExplainAcitivy)getActivity()).progressDialog.show();
			new OpenTVAdbDetailTask(this).execute(new String[]{""});
		}
	}
}
