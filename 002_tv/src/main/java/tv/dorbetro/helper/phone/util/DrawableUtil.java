/*
 * Draws a list-row arrow at run time with a Path on an ARGB bitmap, sized in density pixels
 * through DisplayUtil.dipToPx.
 */
package tv.dorbetro.helper.phone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;

import mobi.ralvoto.base.util.DisplayUtil;

public class DrawableUtil {

	/**
	 * The grey chevron pointing right that closes the rows which open a chooser, 8 x 14 dp.
	 */
	public static BitmapDrawable getArrowDrawable(Context context) {
		int width = DisplayUtil.dipToPx(context, 8);
		int height = DisplayUtil.dipToPx(context, 14);
		float stroke = DisplayUtil.dipToPx(context, 2);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF808080);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		Path path = new Path();
		// Every point sits one stroke width in from the edges, so the round caps stay inside the
		// bitmap; where dipToPx gives 8, 14 and 2, the line runs (2,2) to (6,7) to (2,12).
		path.moveTo(stroke, stroke);
		path.lineTo(width - stroke, height / 2.0F);
		path.lineTo(stroke, height - stroke);
		new Canvas(bitmap).drawPath(path, paint);
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
