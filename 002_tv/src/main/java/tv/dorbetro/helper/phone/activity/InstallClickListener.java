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
	        // Without permission it only asks for it, so the user must tap again after permission
	        // is granted.
	        if (!FileUtil.hasPermission(activity))
	        {
	            activity.requestPermission();
	        }
	        else
	        {
	            OneClickInstallActivity.access$2600(activity);
	        }
        }
    }
}
