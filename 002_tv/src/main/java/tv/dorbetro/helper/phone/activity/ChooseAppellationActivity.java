/*
 * Lists the appellations from the msh_appellation_array resource and returns the tapped one to the
 * caller under NewUserActivity.APPELLATION_EXTRA with RESULT_OK. The back button finishes without
 * setting a result, so the caller gets RESULT_CANCELED.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.adapter.StringArrayAdapter;
import tv.dorbetro.helper.phone.widget.NavigateBar7;

public class ChooseAppellationActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private NavigateBar7 navigateBar;				//导航条
	
	private ListView listView;
	
	/**
	 * Kept next to the adapter so onItemClick can map a row position back to its string; positions
	 * follow array order.
	 */
	private String[] appellations;
	private StringArrayAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_appellation);
		
		navigateBar = (NavigateBar7) findViewById(R.id.navigationbar);
		navigateBar.setTitle(R.string.msh_appellation);
		navigateBar.enableLeftArrow(true);
		navigateBar.enableLeftButton(true, null, this);
		
		listView = (ListView) findViewById(R.id.list_view);
		
		appellations = getResources().getStringArray(R.array.msh_appellation_array);
		adapter = new StringArrayAdapter(this);
		adapter.setNames(appellations);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonLeft:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// The extra key is taken from NewUserActivity so the sender and receiver use the same
		// name.
		data.putExtra(NewUserActivity.APPELLATION_EXTRA, appellations[position]);
		setResult(RESULT_OK, data);
		finish();
	}

}
