package mobi.ralvoto.base.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

/**
 * Screen sizes for the widgets: scale() maps a size in pixels of the 720 pixel wide design onto
 * this screen's width (the shorter side), dipToPx() turns dp into pixels.
 */
public final class DisplayUtil {
	private static final int DESIGN_WIDTH = 720;
	private static Typeface typeface = null;

	private DisplayUtil() {
	}

	/** Example: 40 on a 1080 pixel wide screen gives 60. */
	public static int scale(Context context, int designPx) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Using the shorter side gives the same scale in portrait and landscape.
		int width = Math.min(metrics.widthPixels, metrics.heightPixels);
		return Math.round(designPx * width / (float) DESIGN_WIDTH);
	}

	public static int dipToPx(Context context, int dip) {
		// Adding 0.5 rounds positive values to the nearest pixel. For example, 3 dp at density 1.5
		// is 4.5, which becomes 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/** The light sans-serif face the bars and lists are drawn in, made once. */
	public static synchronized Typeface getTypeface(Context context) {
		// The synchronized method makes sure the face is created only once, even across threads.
		if (typeface == null) {
			typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
		}
		return typeface;
	}
}
