package tv.dorbetro.helper.phone.activity;

import android.view.View;

/**
 * Closes the Wi-Fi dialog first, then opens the Wi-Fi settings.
 */
final class InstallDoneClickListener implements View.OnClickListener
{

    final OneClickInstallActivity activity;

    InstallDoneClickListener(final OneClickInstallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.wifiDialog.dismiss();
        activity.openWifiSettings();
    }

}
