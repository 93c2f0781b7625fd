package tv.dorbetro.helper.phone.activity;

import android.view.View;

import tv.dorbetro.helper.phone.util.FileUtil;

final class InstallClickListener implements View.OnClickListener
{
    final OneClickInstallActivity activity;

    InstallClickListener(final OneClickInstallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        {
	        // Without Wi-Fi it only offers the Wi-Fi settings, so the user must tap again once
	        // Wi-Fi is connected.
	        if (!FileUtil.hasWifiAddress(activity))
	        {
	            activity.showWifiDialog();
	        }
	        else
	        {
	            activity.restartScan();
	        }
        }
    }
}
