/*
 * Receives ModifyProfileTask's replies for ModifyPersonalInfoActivity and hides the loading dialog
 * on any message. On 2011 it returns seid, spid, district, province and nickname from
 * activity.account as extras with RESULT_OK, then finishes. On 2012 it toasts the "detail" text
 * and the screen stays open.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import mobi.ralvoto.common.WeakHandler;

final class ModifyProfileHandler extends WeakHandler<ModifyPersonalInfoActivity> {

	public ModifyProfileHandler(ModifyPersonalInfoActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ModifyPersonalInfoActivity activity = getOwner();
		if (activity != null) {
			activity.loadingDialog.hide();

			switch (msg.what) {
			case 2011:
				Intent intent = new Intent();
				intent.putExtra("seid", activity.account.getSeid());
				intent.putExtra("spid", activity.account.getSpid());
				intent.putExtra("addr_district", activity.account.getDistrict());
				intent.putExtra("addr_province", activity.account.getProvince());
				intent.putExtra("nickname", activity.account.getNickname());
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
				break;
			case 2012:
				String error = msg.getData().getString("detail");
				Toast t = Toast.makeText(activity, error, Toast.LENGTH_SHORT);
				t.show();
				break;
			default:
				break;
			}
		}
	}
}
