/*
 * Sends a registration built from the activity's phone number, name, province, district and
 * service provider number, plus the already hashed password. It reports 101 to the activity's
 * handler on TYPE_OK. Any other result sends 102 with the result message under "detail".
 */
package tv.dorbetro.helper.phone.activity;

import android.os.Bundle;
import android.os.Message;

import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.xmpp.PushResult;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.XmppUtils;

final class RegistRequestRunnable implements Runnable {
	final RegistActivity activity;
	final String hashedPassword;
	
	RegistRequestRunnable(RegistActivity activity, String hashedPassword){
		this.activity = activity;
		this.hashedPassword = hashedPassword;
	}
	
	@Override
	public void run() {
		AppLog.log("dev", "----regist-:--mAddressProvince:"+ activity.province+"--mAddressDistrict"+ activity.district);
		PushResult result = XmppUtils.seRegister(activity, activity.phoneNumber, activity.name,hashedPassword, activity.province, activity.district, activity.serviceProviderNumber);
		// Both branches call getMessage().toString(), so a null detail throws here on either path.
		if(result.getResultType() == PushResultType.TYPE_OK){
			activity.handler.sendEmptyMessage(101);
			AppLog.log("dev", "----regist ok--:"+result.getMessage().toString());
		}else{
			Message msg = new Message();
			Bundle data = new Bundle();
			AppLog.log("dev", "------getDetail()"+result.getMessage().toString());
			// RegistResultHandler reads the text back under the same "detail" key, so the two keys
			// must match.
			data.putString("detail", result.getMessage().toString());
			msg.setData(data);
			msg.what = 102;
			activity.handler.sendMessage(msg);
		}
		
	}

}
