/*
 * Keeps the save button and the working copy's name in step with the name field as it changes.
 */
package tv.dorbetro.helper.phone.fragment;

import android.text.Editable;
import android.text.TextWatcher;

final class NameTextWatcher implements TextWatcher {
	final UserDetailEditFragment editFragment;

	NameTextWatcher(UserDetailEditFragment fragment) {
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
		// canSave is re-run here even though it does not read the name field. The name is stored
		// trimmed, and only when userInfo exists.
		editFragment.navigateBar.setRightButtonClickeAble(editFragment.canSave());
		if (editFragment.userInfo != null) 
			editFragment.userInfo.setName(editFragment.nameEdit.getText().toString().trim());

		
	}
	

}
