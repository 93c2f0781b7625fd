package tv.dorbetro.helper.phone.util;

import android.content.Context;

import mobi.ralvoto.base.util.DisplayUtil;

/**
 * Holds only the dialog padding; nothing here formats time.
 */
public class TimeFormatter {

	/** Padding around the loading dialog's spinner and text, 30 pixels of the design. */
	public static int getDialogPadding(Context context) {
		return DisplayUtil.scale(context, 30);
	}
}
