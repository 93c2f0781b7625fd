package tv.dorbetro.helper.phone.activity;

import android.view.View;

/**
 * Closes the tip dialog first, then continues with the activity's next step.
 */
final class InstallDoneClickListener implements View.OnClickListener
{

    final OneClickInstallActivity activity;

    InstallDoneClickListener(final OneClickInstallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0)
    {
        activity.tipDialog.dismiss();
        OneClickInstallActivity.access$4100(activity);
    }

}
