/*
 * Closes the edit fragment's error dialog; showErrorDialog attaches a new instance each time it
 * shows the dialog.
 */
package tv.dorbetro.helper.phone.fragment;

import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener {
	final UserDetailEditFragment editFragment;

	DismissClickListener(UserDetailEditFragment fragment) {
		editFragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		editFragment.errorDialog.dismiss();
	}
}
