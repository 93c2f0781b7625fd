/*
 * Accept button of AccountHandler's location prompt; it opens the system location-source settings
 * as a new task. Where no activity handles that screen, ActivityNotFoundException is caught and
 * the same intent is retried with the general settings action. Any failure of that second try is
 * only printed. Nothing is pushed on this path, unlike the decline path.
 */
package tv.dorbetro.helper.phone.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class LocationSettingsClickListener implements View.OnClickListener
{
    final AccountHandler parentHandler;

    final DorbetroAccountActivity activity;

    LocationSettingsClickListener( AccountHandler parentHandler,
            DorbetroAccountActivity activity )
    {
        this.parentHandler = parentHandler;
        this.activity = activity;
    }

    @Override
    public final void onClick( View v )
    {
        Intent intent = new Intent();
        intent.setAction( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        try
        {
            activity.startActivity( intent );
        }
        catch ( ActivityNotFoundException e )
        {
            intent.setAction( Settings.ACTION_SETTINGS );
            try
            {
                activity.startActivity( intent );
            }
            catch ( Exception e1 )
            {
                e1.printStackTrace();
            }
        }
    }
}
