/*
 * Starts address selection on the registration screen each time the watched field gains focus;
 * losing focus does nothing.
 */
package tv.dorbetro.helper.phone.activity;

import android.view.View;

final class RegistFocusChangeListener implements View.OnFocusChangeListener {
final RegistActivity activity;
RegistFocusChangeListener(RegistActivity activity){
	this.activity = activity;
}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.startAddressSelect();
		}
	}

}
