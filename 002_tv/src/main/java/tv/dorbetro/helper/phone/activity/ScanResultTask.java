package tv.dorbetro.helper.phone.activity;

import com.landatia.helper.phone.R;

import mobi.ralvoto.common.util.DeviceUtil;

import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.xmpp.PushResult;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.XmppUtils;

/**
 * Submits a scanned TV (its client id from the QR code, or the code typed in as it is) for the
 * logged-in account, without a location. Reports to NewMainAct's handler: 200 when it was taken,
 * 201 with the reason when not.
 */
public final class ScanResultTask implements Runnable {
	private final NewMainAct activity;
	private final String code;
	private final boolean isCodeValue;

	public ScanResultTask(NewMainAct activity, String code, boolean isCodeValue) {
		this.activity = activity;
		this.code = code;
		this.isCodeValue = isCodeValue;
	}

	@Override
	public void run() {
		// isCodeValue only changes this log line. A typed code and a client id are submitted the
		// same way.
		AppLog.debug("scan", "---submit " + (isCodeValue ? "typed code:" : "client id:") + code);
		// This phone's device id goes with the code. The two empty strings leave the location out.
		PushResult r = XmppUtils.sePushTVInfo(activity, NewMainAct.getSeid(activity),
				NewMainAct.getMd5Pwd(activity), DeviceUtil.getDeviceId(activity), code, "", "");
		// A null result means no reply, and it is shown as a network timeout.
		if (r == null) {
			NewMainAct.sendMessage(activity, activity.getString(R.string.msh_phone_prompt_net_time_out), 201);
		} else if (r.getResultType() == PushResultType.TYPE_OK) {
			NewMainAct.sendMessage(activity, activity.getString(R.string.msh_phone_prompt_push_tv_info_ok), 200);
		} else {
			// Any type other than TYPE_OK is shown with the server's message.
			NewMainAct.sendMessage(activity, r.getMessage(), 201);
		}
	}
}
