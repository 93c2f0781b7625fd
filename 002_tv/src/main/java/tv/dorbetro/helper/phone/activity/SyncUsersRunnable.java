package tv.dorbetro.helper.phone.activity;

import java.util.ArrayList;

import tv.dorbetro.helper.phone.model.UserInfo;
import tv.dorbetro.helper.phone.database.UserInfoDao;
import tv.dorbetro.helper.phone.util.PrefsUtil;
import tv.dorbetro.helper.xmpp.XmppClientInfo;
import tv.dorbetro.helper.xmpp.XmppResult;
import tv.dorbetro.helper.xmpp.XmppUtils;

/**
 * Fetches users from the server, replaces the in-memory list and the database table with them,
 * then posts 11.
 */
final class SyncUsersRunnable implements Runnable {
	final UsersActivity activity;
	final String query;
	SyncUsersRunnable(UsersActivity activity, String query){
		this.activity = activity;
		this.query = query;
	}
	@Override
	public void run() {
		XmppResult mR = XmppUtils.fetchTVUserList(query ) ;
		if (mR != null) {
			ArrayList<XmppClientInfo> list =  (ArrayList<XmppClientInfo>) mR.getData();
			// A null result or data leaves both the list and the database unchanged.
			if( list != null){
				activity.users.clear();
				for( XmppClientInfo parser : list){
					UserInfo info = new UserInfo();
					info.setAppellation(parser.getAppellation());
					info.setName(parser.getName());
					info.setPhoneNumber(parser.getPhone());
					info.setTvClientId(parser.getTvClientId());
					info.setInputAddress(parser.getAddress());
					info.setLocateAddress(parser.getLocality());
					// Geo is stored as "lat,lng", for example "31.2,121.4".
					info.setGeo(parser.getLatitude()+","+parser.getLongitude());
					info.setSeId(parser.getSeId());
					activity.users.add(info);
				}
				
				
				
				UserInfoDao.getInstance(activity);
				// All rows are deleted before the insert, so the table ends up mirroring exactly
				// this fetch.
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
