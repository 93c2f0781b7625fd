package mobi.ralvoto.ui;

import android.content.Context;
import android.view.View;

import tv.dorbetro.helper.phone.widget.AlertDialogHelper;

/**
 * Shows a confirm dialog with a title, a message and two buttons; either button closes the dialog
 * before its listener runs.
 */
public final class DialogHelper {

	public static AlertDialogHelper showConfirm(Context context, String title, String message,
			int okText, final View.OnClickListener okListener, int cancelText,
			final View.OnClickListener cancelListener) {
		final AlertDialogHelper dialog = new AlertDialogHelper(context);
		// The cancel action is passed first and the ok action second.
		dialog.showWithButtons(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Both listeners are called without a null check, so neither may be null.
				cancelListener.onClick(v);
			}
		}, new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				okListener.onClick(v);
			}
		});
		dialog.setTitle(title);
		dialog.setContent(message);
		dialog.setOkText(context.getString(okText));
		dialog.setCancelText(context.getString(cancelText));
		return dialog;
	}
}
