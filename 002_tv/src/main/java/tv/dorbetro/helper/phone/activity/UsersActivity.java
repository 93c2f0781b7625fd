/*
 * Shows a list of UserInfo, running as a child of MainActivity and using the parent's add button.
 * On each resume the add button is shown only when both the seid and the password preference are
 * non-empty. Users are then loaded from the network or from the database, depending on needRefresh
 * set in onCreate. Loading runs on background threads; a missing seid sends message 11 to
 * UsersHandler instead. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, triggers a reload on demand.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.dorbetro.helper.phone.adapter.AppellationAdapter;
import tv.dorbetro.helper.phone.model.UserInfo;
import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.phone.util.PrefsUtil;

public class UsersActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Handed to the adapter in onCreate, and cleared directly by loadUsersFromDb when there is no
	 * seid.
	 */
	List<UserInfo> users = new ArrayList<UserInfo>();
	AppellationAdapter adapter = null;
	private ListView listView = null;
	TextView emptyText = null;
	View divider = null;
	private ImageView headerImage;
	/**
	 * Starts true, so a first run with no saved sync time loads from the network.
	 */
	private boolean needRefresh = true;
	private final int refreshTime = 7; // 7 days
	UsersHandler handler = new UsersHandler(this);
	private UpdateUsersListBroadcastReceiver updateReceiver = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_users);
		// 判断SharedPreferences 中的缓存数据是存在且过期
		long checkTime = PrefsUtil.getLong(this, "key_sync_db_time", 0L);
		// For example, a sync 8 days ago exceeds 604,800,000 ms and loads from the network, while
		// a sync 6 days ago loads from the database.
		if (checkTime > 0) {
			// The list is synced again once the last sync is more than 7 days old. With no saved
			// time (0) needRefresh stays true.
			needRefresh = System.currentTimeMillis() - checkTime > 7 * 24 * 60 * 60 * 1000L ? true: false;
		} 
		// Requires this activity to run embedded under MainActivity, since the parent is cast to
		// it.
		headerImage = ((MainActivity) this.getParent()).getAddButton();
		emptyText = (TextView) findViewById(R.id.tv_dsc_no_user);
		divider=findViewById(R.id.line);
		
		adapter = new AppellationAdapter(this);
		adapter.setItems(users);
		listView = (ListView) this.findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		IntentFilter filter = new IntentFilter(
				"com.landatia.helper.phone.UPDATE_TV_USERS");
		updateReceiver = new UpdateUsersListBroadcastReceiver(this);
		// Registered here and unregistered in onDestroy, so broadcasts arrive even while the
		// activity is in the background.
		registerReceiver(updateReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		String seid = PrefsUtil.getString(this,
				"msh_seid_key",
				null);
		String md5Password = PrefsUtil.getString(this, 
				"msh_md5_password_key", 
				null);
		// Without both values the add button is hidden and its listener removed, so it cannot open
		// NewUserActivity.
		if (TextUtils.isEmpty(seid)||TextUtils.isEmpty(md5Password)) {
			headerImage.setVisibility(View.GONE);
			headerImage.setOnClickListener(null);
		} else {
			headerImage.setVisibility(View.VISIBLE);
			headerImage.setOnClickListener(this);
		}
		
		// needRefresh is set only in onCreate, so every resume of the same instance takes the same
		// branch.
		if (needRefresh) {
			loadUsersFromNet();
		} else {
			loadUsersFromDb(seid);
		}
	}

	@Override
	protected void onDestroy() {
		if (updateReceiver != null) {
			this.unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			startActivity(new Intent(this, NewUserActivity.class));
			break;
		}
	}

	final void loadUsersFromDb(String seid) {
		// With no seid, the list is emptied right away and message 11 is sent without a thread;
		// loadUsersFromNet sends 11 without clearing.
		if (TextUtils.isEmpty(seid)) {
			users.clear();
			handler.sendEmptyMessage(11);
		} else {
			new Thread(new ReloadUsersRunnable(this, seid)).start();
		}
	}
	
	final void loadUsersFromNet() {
		String seid = PrefsUtil.getString(this,
				"msh_seid_key",
				null);
		if (!TextUtils.isEmpty(seid)) {
			new Thread(new SyncUsersRunnable(this, seid)).start();
		} else {
			handler.sendEmptyMessage(11);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Passes the UserInfo in a nested bundle under "user_info", the layout that
		// UserDetailActivity reads back.
		Intent intent = new Intent(this, UserDetailActivity.class);
		Bundle data = new Bundle();
		// The row shown at the position, which a sync refilling users on its thread leaves alone.
		data.putSerializable("user_info", (Serializable)parent.getItemAtPosition(position));
		intent.putExtra("user_info", data);
		startActivity(intent);
	}
	
	public class UpdateUsersListBroadcastReceiver extends
			BroadcastReceiver {
		final UsersActivity activity;

		public UpdateUsersListBroadcastReceiver(UsersActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Senders choose the source with the boolean extra "from_net"; without it, the
			// database is used with the seid read fresh from preferences.
			if (intent.getBooleanExtra("from_net", false)) {
				AppLog.info("ljp","-----receiver ------update form net");
				activity.loadUsersFromNet();
			} else {
				AppLog.info("ljp","-----receiver ------update form db");
				String seid = PrefsUtil.getString(activity,
						"msh_seid_key", null);
				activity.loadUsersFromDb(seid);
			}
		
		}
	}
}
