/*
 * Runs on the handler's thread the result codes that BankInfoTask posts from its worker thread, so
 * the screen is only touched there.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import mobi.ralvoto.common.WeakHandler;

/**
 * Results of BankInfoTask: 200 returns the new bank card to the caller (extras "new_bankname",
 * "new_banknum", "new_name", "new_phonenum") and closes the screen; 201 shows the "detail" text.
 */
public final class BankInfoHandler extends WeakHandler<ModifyBankInfoAct> {
	public BankInfoHandler(ModifyBankInfoAct activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		ModifyBankInfoAct activity = getOwner();
		// getOwner may give null, and then the message is dropped without touching any view.
		if (activity == null) {
			return;
		}
		// The loading dialog is closed for every code, unknown ones included, before the result is
		// acted on.
		activity.loadingDialog.dismiss();
		switch (msg.what) {
		case 200:
			Intent data = new Intent();
			// These extras are read back from the screen's own fields, the same values the task
			// sent, not from any server reply.
			data.putExtra("new_bankname", ModifyBankInfoAct.getBankName(activity));
			data.putExtra("new_banknum", ModifyBankInfoAct.getBankNum(activity));
			data.putExtra("new_name", ModifyBankInfoAct.getName(activity));
			data.putExtra("new_phonenum", ModifyBankInfoAct.getPhoneNum(activity));
			// The result is set before finish so that the caller receives this data.
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
			break;
		case 201:
			Toast.makeText(activity, msg.getData().getString("detail"), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
