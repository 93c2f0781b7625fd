/*
 * Handles the yes choice of the location prompt by opening the system location source settings. If
 * no activity answers that action, the same intent is retried with the general settings action; a
 * failure there is only printed.
 */
package tv.dorbetro.helper.phone.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

final class LocationSettingsClickListener implements android.view.View.OnClickListener {
   final EditUserHandler handler;
   
   LocationSettingsClickListener(EditUserHandler handler) {
      this.handler = handler;
   }
   
   @Override
   public final void onClick(View btn) {
      Intent gpsOptionsIntent = new Intent();
      gpsOptionsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
      gpsOptionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      
      try {
         handler.editFragment.context.startActivity(gpsOptionsIntent);
      } catch (ActivityNotFoundException e) {
         // Only the action changes; the new-task flag set above stays on the intent.
         gpsOptionsIntent.setAction("android.settings.SETTINGS");

         try {
            handler.editFragment.context.startActivity(gpsOptionsIntent);
         } catch (Exception fallbackError) {
            fallbackError.printStackTrace();
         }
      }

   }
}
