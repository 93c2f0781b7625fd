/*
 * Handles the dismiss button of the Wi-Fi dialog. Unlike InstallDoneClickListener, it does not
 * open the Wi-Fi settings after closing the dialog.
 */
package tv.dorbetro.helper.phone.activity;

import android.view.View;

/**
 * Click listener that only closes the Wi-Fi dialog.
 */
final class InstallTipDismissListener implements View.OnClickListener
{
    final OneClickInstallActivity activity;

    InstallTipDismissListener( OneClickInstallActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick( View v )
    {
        activity.wifiDialog.dismiss();
    }
}
