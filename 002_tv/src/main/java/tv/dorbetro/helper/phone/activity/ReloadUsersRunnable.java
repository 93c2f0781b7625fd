/*
 * Refills the activity's user list from the local database for one seid, then sends message 11 so
 * the list refreshes.
 */
package tv.dorbetro.helper.phone.activity;

import java.util.List;

import tv.dorbetro.helper.phone.model.UserInfo;
import tv.dorbetro.helper.phone.database.UserInfoDao;

final class ReloadUsersRunnable implements Runnable {

	final UsersActivity activity;
	final String seid;
	ReloadUsersRunnable(UsersActivity activity, String seid){
		this.activity = activity;
		this.seid = seid;
	}
	@Override
	public void run() {
		// The list is cleared first. If the query gives null, the list stays empty and no message
		// is sent.
		activity. users.clear();
		// getInstance is called before the static listBySeId on every run.
		UserInfoDao.getInstance(activity);
		List<UserInfo> list = UserInfoDao.listBySeId(seid);
		if( list != null){
			activity.users.addAll(list);
			activity.handler.sendEmptyMessage(11);
		}
	}

}
