package tv.dorbetro.helper.phone.activity;

import android.os.Bundle;
import android.os.Message;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.xmpp.PushResult;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.XmppUtils;

/**
 * Sends the bank card typed on ModifyBankInfoAct (bank, card number, holder, and the SMS phone
 * when smsFlag is 1) for the account. Reports to the screen's handler: 200 when it was saved, 201
 * with the reason when not.
 */
public final class BankInfoTask implements Runnable {
	private final ModifyBankInfoAct activity;
	private final int smsFlag;

	public BankInfoTask(ModifyBankInfoAct activity, int smsFlag) {
		this.activity = activity;
		this.smsFlag = smsFlag;
	}

	@Override
	public void run() {
		// The SMS phone is sent only when smsFlag is 1. Any other flag sends an empty string in
		// its place.
		PushResult r = XmppUtils.seModifyBankInfo(ModifyBankInfoAct.getSeid(activity),
				ModifyBankInfoAct.getMd5Password(activity), ModifyBankInfoAct.getBankName(activity),
				ModifyBankInfoAct.getBankNum(activity), ModifyBankInfoAct.getName(activity), smsFlag,
				smsFlag == 1 ? ModifyBankInfoAct.getPhoneNum(activity) : "");
		// Only TYPE_OK counts as saved. Every other type is reported as 201 with the server's
		// message.
		if (r != null && r.getResultType() == PushResultType.TYPE_OK) {
			activity.handler.sendEmptyMessage(200);
		} else {
			// A null result means no reply, and it is shown as a network timeout.
			String detail = (r == null) ? activity.getString(R.string.msh_phone_prompt_net_time_out)
					: r.getMessage();
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("detail", detail);
			msg.what = 201;
			msg.setData(b);
			activity.handler.sendMessage(msg);
		}
	}
}
