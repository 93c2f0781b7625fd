/*
 * Accept button of NewUserHandler's location prompt, with the same steps as
 * LocationSettingsClickListener. It opens the location-source settings in a new task. If no
 * activity handles that, it retries the same intent with the general settings action. An Exception
 * from the second try is caught and printed.
 */
package tv.dorbetro.helper.phone.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class NewUserLocationSettingsListener implements View.OnClickListener
{
    final NewUserHandler parentHandler;

    final NewUserActivity activity;

    NewUserLocationSettingsListener(NewUserHandler parentHandler,
            NewUserActivity activity)
    {
        this.parentHandler = parentHandler;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            intent.setAction(Settings.ACTION_SETTINGS);
            try
            {
                activity.startActivity(intent);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }

}
