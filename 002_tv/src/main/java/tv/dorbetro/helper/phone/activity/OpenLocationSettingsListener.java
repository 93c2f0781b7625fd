/*
 * Opens the system location settings, falling back to the general settings screen when no activity
 * handles the location action.
 */
package tv.dorbetro.helper.phone.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class OpenLocationSettingsListener implements android.view.View.OnClickListener {
	final SearchNearbyLocationActivity activity;
	final Context context;
	OpenLocationSettingsListener(SearchNearbyLocationActivity activity, Context context){
		this.activity = activity;
		this.context = context;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try{
			context.startActivity(intent);
		}catch(ActivityNotFoundException ex){
			intent.setAction(Settings.ACTION_SETTINGS);
			try{
				context.startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}
}
