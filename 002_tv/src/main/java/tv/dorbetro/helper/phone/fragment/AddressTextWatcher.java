/*
 * Keeps the edit form's save button and the working copy of the contact in step with the
 * house-address field.
 */
package tv.dorbetro.helper.phone.fragment;

import android.text.Editable;
import android.text.TextWatcher;

final class AddressTextWatcher implements TextWatcher {
	final UserDetailEditFragment editFragment;

	AddressTextWatcher(UserDetailEditFragment fragment) {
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
		// Reads the whole field, trimmed, rather than the changed span; the setText calls in
		// onResume also fire this.
		editFragment.navigateBar.setRightButtonClickeAble(editFragment.canSave());
		if (editFragment.userInfo != null) 
			editFragment.userInfo.setInputAddress(editFragment.addressDetailEdit.getText().toString().trim());

		
	}
	

}
