/*
 * Reads the locator's outcome and, when it has a location with a geo text for argument 3, copies
 * the address, city and coordinates into the activity. It then stops the locator and posts 15, 16
 * or 17 to the activity's handler.
 */
package tv.dorbetro.helper.phone.activity;

import android.os.Message;
import android.text.TextUtils;

import tv.dorbetro.helper.xmpp.AccountQueryTask;

final class LocationResultRunnable implements Runnable {

	final SearchNearbyLocationActivity activity;
	final AccountQueryTask locator;
	LocationResultRunnable(SearchNearbyLocationActivity activity, AccountQueryTask locator ){
		this.activity = activity;
		this.locator = locator;
	}
	@Override
	public void run() {
        Message message = new Message();
        // No location gives 17; a location with an empty geo text gives 16.
        if (locator.isLocationAvailable()) {
            if (!TextUtils.isEmpty(locator.getGeoText(3))) {
            	activity.searchKeyword = locator.getAddress();
            	activity.cityName = locator.getCity();
            	activity.location = locator.getCoordinates();
                message.what = 15;
            }
            else{
            	message.what = 16;
            }
        }
        else{
        	message.what = 17;
        }
        // The locator is stopped before the message is posted, on every path.
        locator.stop();        
        activity.handler.sendMessage(message);
		
	}

}
