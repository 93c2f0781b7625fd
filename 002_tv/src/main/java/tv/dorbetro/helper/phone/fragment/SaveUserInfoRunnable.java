/*
 * Sends the edit fragment's working contact to the TV with the stored seid and MD5 password, on
 * the thread that the fragment's save button starts. It reports through the fragment's
 * EditUserHandler. A failure sends 1002 with a "detail" text; success stores the contact on the
 * activity and in the database, then sends 1001.
 */
package tv.dorbetro.helper.phone.fragment;

import android.os.Bundle;
import android.os.Message;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.activity.UserDetailActivity;
import tv.dorbetro.helper.phone.database.UserInfoDao;
import tv.dorbetro.helper.xmpp.PushResult;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.XmppUtils;

final class SaveUserInfoRunnable implements Runnable {
	final UserDetailEditFragment editFragment;
	final String seid;
	final String md5Password;

	SaveUserInfoRunnable(UserDetailEditFragment fragment, String seid, String md5Password) {
		editFragment = fragment;
		
		this.seid = seid;
		this.md5Password = md5Password;
	}

	@Override
	public final void run() {
		// Every contact field comes from userInfo, which the form's text watchers and picker
		// results keep current.
		PushResult r = XmppUtils.modifyTVUserInfo(seid, md5Password, 
				editFragment.userInfo.getTvClientId(), editFragment.userInfo.getPhoneNumber(),
				editFragment.userInfo.getName(), editFragment.userInfo.getAppellation(), 
				editFragment.userInfo.getInputAddress(), editFragment.userInfo.getGeo(),  
				editFragment.userInfo.getLocateAddress());
		// A null result is reported as Wi-Fi not active, using code 1002. The activity's user is
		// replaced only when the TV accepted the change.
		if (r == null) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("detail", editFragment.context.getString(R.string.msh_wifi_not_active));
			msg.setData(b);
			msg.what = 1002; //发给tv失败
			editFragment.handler.sendMessage(msg);
		} else if (r.getResultType() != PushResultType.TYPE_OK) {//push返回不正常
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("detail", r.getMessage());
			msg.setData(b);
			msg.what = 1002; //发给tv失败
			editFragment.handler.sendMessage(msg);
		} else { 
			//将保存数据放进当前activity
			((UserDetailActivity)editFragment.context).user = editFragment.userInfo;
			//更新状态到数据库
			UserInfoDao.getInstance(editFragment.getActivity());  
			// update is static and runs after getInstance was called with the activity, the same
			// order the read-only fragment uses before queryById. On 1001, EditUserHandler then
			// replaces the activity's user with a copy.
			UserInfoDao.update(editFragment.userInfo);
			
			editFragment.handler.sendEmptyMessage(1001);
		}
	}
}
