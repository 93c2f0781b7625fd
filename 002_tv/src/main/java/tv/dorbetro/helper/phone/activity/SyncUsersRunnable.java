/*
 * Fetches the TV user list for a seid and converts each client into a UserInfo in the activity's
 * list. It then replaces the local table with that list, records the sync time and sends message
 * 11 to refresh the screen. A null result or null data leaves the list, the table and the sync
 * time unchanged.
 */
package tv.dorbetro.helper.phone.activity;

import java.util.ArrayList;

import tv.dorbetro.helper.phone.model.UserInfo;
import tv.dorbetro.helper.phone.database.UserInfoDao;
import tv.dorbetro.helper.phone.util.PrefsUtil;
import tv.dorbetro.helper.xmpp.XmppClientInfo;
import tv.dorbetro.helper.xmpp.XmppResult;
import tv.dorbetro.helper.xmpp.XmppUtils;

final class SyncUsersRunnable implements Runnable {
	final UsersActivity activity;
	final String seid;
	SyncUsersRunnable(UsersActivity activity, String seid){
		this.activity = activity;
		this.seid = seid;
	}
	@Override
	public void run() {
		XmppResult result = XmppUtils.fetchTVUserList(seid ) ;
		if (result != null) {
			ArrayList<XmppClientInfo> list =  (ArrayList<XmppClientInfo>) result.getData();
			if( list != null){
				// The in-memory list is cleared only after data has arrived, so a failed fetch
				// keeps the old entries showing.
				activity.users.clear();
				for( XmppClientInfo client : list){
					UserInfo info = new UserInfo();
					info.setAppellation(client.getAppellation());
					info.setName(client.getName());
					info.setPhoneNumber(client.getPhone());
					info.setTvClientId(client.getTvClientId());
					info.setInputAddress(client.getAddress());
					info.setLocateAddress(client.getLocality());
					// Geo is stored as latitude, a comma, then longitude, e.g. "31.2,121.5".
					info.setGeo(client.getLatitude()+","+client.getLongitude());
					info.setSeId(client.getSeId());
					activity.users.add(info);
				}
				
				
				
				UserInfoDao.getInstance(activity);
				// The table is emptied and refilled from activity.users, so afterwards it holds
				// exactly the fetched list.
				UserInfoDao.deleteAll();
				for(UserInfo item : activity.users){
					UserInfoDao.getInstance(activity);
					UserInfoDao.insert(item);
				}
				// The sync time is written once the table is replaced, so a sync cut short is not
				// taken as fresh.
				PrefsUtil.putValue(activity, "key_sync_db_time", Long.valueOf(System.currentTimeMillis()));
				
				activity.handler.sendEmptyMessage(11);

			}
		}
		
	}

}
