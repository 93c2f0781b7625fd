/*
 * Decline button of AccountHandler's location prompt. It stores the current time and the declined
 * flag, which case 14 reads to skip the prompt for a week. It then pushes pushInfo with false, as
 * the no-prompt path does.
 */
package tv.dorbetro.helper.phone.activity;

import android.view.View;

import tv.dorbetro.helper.phone.util.PrefsUtil;

final class LocationCancelClickListener implements View.OnClickListener {

	final AccountHandler parentHandler;
	final DorbetroAccountActivity activity;
	
	LocationCancelClickListener(AccountHandler parentHandler,
			DorbetroAccountActivity activity) {
		this.parentHandler = parentHandler;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		long cur = System.currentTimeMillis();
		PrefsUtil.putValue(activity, "MSP_CANCEL_GET_LOCATION_TIME", Long.valueOf(cur));
		PrefsUtil.putValue(activity, "MSP_CANCEL_GET_LOCATION", true);
		
		DorbetroAccountActivity.pushTvInfo(activity, activity.pushInfo, false);
	}

}
