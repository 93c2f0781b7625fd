/*
 * Shows a grid of StatusInfo items inside OpenTVAdbExplainAcitivy and opens a detail view for the
 * item the user taps. The grid adapter starts with an empty list. Every resume shows the host's
 * progress dialog and runs OpenTVAdbListTask with this fragment, so the list is requested again
 * each time the fragment resumes. A tap reads the StatusInfo at that position, logs its message
 * and asks the activity to show the detail fragment for that item's status.
 */
package tv.dorbetro.helper.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.landatia.helper.phone.R;

import java.util.ArrayList;

import tv.dorbetro.helper.phone.activity.OpenTVAdbExplainAcitivy;
import tv.dorbetro.helper.phone.adapter.DeviceGridAdapter;
import tv.dorbetro.helper.phone.model.StatusInfo;

public class OpenTVAdbListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener  {
	private View rootView = null;
	Context context;
	private GridView gridView;
	DeviceGridAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view, adapter and click listener are set up once; later calls return the same
		// rootView.
		if (rootView == null) {
			rootView = LayoutInflater.from(this.getActivity()).inflate(
					R.layout.fragment_open_tv_adb_list, null);
			gridView = (GridView) rootView.findViewById(R.id.tv_list_gridview);
			adapter = new DeviceGridAdapter(context);
			adapter.setDevices(new ArrayList());
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
		}
		return rootView;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		((OpenTVAdbExplainAcitivy)getActivity()).progressDialog.show();
		new OpenTVAdbListTask(this).execute(new String[]{""});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's items are cast to StatusInfo, so the adapter must hold only StatusInfo
		// objects.
		StatusInfo info = (StatusInfo)adapter.getItem(position);
		Log.d("devlog","OpenTVAdbListFragment onItemClick position:"+position +" name:"+info.getMessage());
		// The item's status, not its grid position, is what the activity receives to pick the
		// detail.
		if(getActivity() instanceof OpenTVAdbExplainAcitivy){
			((OpenTVAdbExplainAcitivy)getActivity()).showDetailFragment(info.getStatus());
		}
	}
	
}
