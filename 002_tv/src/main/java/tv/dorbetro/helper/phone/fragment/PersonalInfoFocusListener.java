/*
 * Opens the address picker when the watched view gains focus, but only while the account
 * activity's state is 3; losing focus or any other state does nothing.
 */
package tv.dorbetro.helper.phone.fragment;

import android.view.View;

import tv.dorbetro.helper.phone.activity.DorbetroAccountActivity;

final class PersonalInfoFocusListener implements View.OnFocusChangeListener {
	final EditPersonaleInfoFragment editFragment;

	PersonalInfoFocusListener(EditPersonaleInfoFragment fragment) {
		editFragment = fragment;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus
				&& ((DorbetroAccountActivity) editFragment.getActivity()).state == 3) 
			editFragment.openAddressSelect();
	}

}
