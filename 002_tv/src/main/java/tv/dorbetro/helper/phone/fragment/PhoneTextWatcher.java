/*
 * Keeps the save button and the working copy's phone number in step with the phone field, which
 * canSave requires to be non-empty.
 */
package tv.dorbetro.helper.phone.fragment;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneTextWatcher implements TextWatcher {
	final UserDetailEditFragment editFragment;

	PhoneTextWatcher(UserDetailEditFragment fragment) {
		editFragment = fragment;
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Also fires when onActivityResult writes a picked number, so a number chosen from the
		// call log reaches userInfo here.
		editFragment.navigateBar.setRightButtonClickeAble(editFragment.canSave());
		if (editFragment.userInfo != null) 
			editFragment.userInfo.setPhoneNumber(editFragment.phoneEdit.getText().toString().trim());

		
	}
	

}
