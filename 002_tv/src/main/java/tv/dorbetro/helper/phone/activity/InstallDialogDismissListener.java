package tv.dorbetro.helper.phone.activity;

import android.view.View;

/**
 * Click listener that only closes the install error dialog.
 */
final class InstallDialogDismissListener implements View.OnClickListener
{
    final OneClickInstallActivity activity;

    InstallDialogDismissListener( OneClickInstallActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick( View v )
    {
        activity.errorDialog.dismiss();
    }
}
