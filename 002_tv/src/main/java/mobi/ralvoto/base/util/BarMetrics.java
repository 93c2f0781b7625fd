package mobi.ralvoto.base.util;

import android.content.Context;

/**
 * Sizes of the title bar, worked out once for the screen by init().
 */
public final class BarMetrics {
	/**
	 * Both stay 0 until init runs.
	 */
	public static int barHeight = 0;
	public static int sideMargin = 0;

	private BarMetrics() {
	}

	public static void init(Context context) {
		// 96 and 20 are sizes on the 720 pixel design. For example, 96 gives 144 on a 1080 pixel
		// wide screen.
		barHeight = DisplayUtil.scale(context, 96);
		sideMargin = DisplayUtil.scale(context, 20);
	}
}
