/*
 * Draws a filled chevron pointing left or right and sizes the view to fit it. updateGeometry
 * derives the arrow size, arm length, height and six outline points from the direction and the
 * stored padding. setToRightDirect and setArrowPadding rerun it, and onDraw joins the points into
 * one closed path. The right-pointing arrow is 15 dip and grey; the left-pointing one is 20 dip in
 * the color_title_btn_text colour. Padding must be set with setArrowPadding, since the points are
 * offset only by the values it stores.
 */
package tv.dorbetro.helper.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.landatia.helper.phone.R;

import mobi.ralvoto.base.util.DisplayUtil;

public class Ios7Arrow extends View {
	private static final PaintFlagsDrawFilter antiAliasFilter =
			new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint paint = new Paint();
	private final Path path = new Path();
	private boolean toRightDirect;
	private final PointF tipPoint = new PointF();
	private final PointF notchPoint = new PointF();
	private final PointF topPoint = new PointF();
	private final PointF leftPoint = new PointF();
	private final PointF bottomPoint = new PointF();
	private final PointF rightPoint = new PointF();
	private int arrowSize = 0;
	private int arrowHeight = 0;
	private int armLength = 0;
	private int paddingTop;
	private int paddingLeft;
	private Context context;
	private int color;
	public Ios7Arrow(Context context) {
		this(context, null);
	}

	public Ios7Arrow(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public Ios7Arrow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1.0F);
		updateGeometry();
	}

	private void updateGeometry()
	{
		if(toRightDirect){
			arrowSize = DisplayUtil.dipToPx(context, 15);
			armLength = (int)(arrowSize * 0.25F);
			// Opaque grey.
			color = 0xFF808080;
			paint.setColor(color);
		}else{
			arrowSize = DisplayUtil.dipToPx(context, 20);
			armLength = (int)(arrowSize * 0.25F);
			color = getContext().getResources().getColor(R.color.color_title_btn_text);
			paint.setColor(color);
		}
		
		// armOffset is the side of a 45-degree arm of length armLength. With arrowSize 20,
		// armLength is 5 and armOffset is sqrt(12.5) ≈ 3.54, so arrowHeight is (int)((20 - 3.54) *
		// 2) = 32.
		float armOffset = (float)Math.sqrt((armLength * armLength) / 2.0F);
		arrowHeight = (int)((arrowSize - armOffset) * 2.0F);
		int paddingTop = this.paddingTop;
		int paddingLeft = this.paddingLeft;
		if(toRightDirect){
			topPoint.set(paddingLeft + armOffset, paddingTop + 0);
			leftPoint.set(paddingLeft + 0, paddingTop + armOffset);
			tipPoint.set(arrowSize + paddingLeft, arrowHeight / 2.0F + paddingTop);
			// The notch sits armLength times √2 (≈ 7.07 for armLength 5) back from the tip on the
			// centre line, which gives the chevron its thickness.
			notchPoint.set(
					(float)arrowSize - (float)Math.sqrt((armLength * armLength) * 2) + paddingLeft,
					arrowHeight / 2.0F + paddingTop);
			bottomPoint.set(paddingLeft + armOffset, arrowHeight + paddingTop);
			rightPoint.set(paddingLeft + 0, arrowHeight - armOffset + paddingTop);
		}else{
			topPoint.set(arrowSize - armOffset + paddingLeft, paddingTop + 0);
			leftPoint.set(arrowSize + paddingLeft, paddingTop + armOffset);
			tipPoint.set(paddingLeft + 0, arrowHeight / 2.0F + paddingTop);
			notchPoint.set(
					(float)Math.sqrt((armLength * armLength) * 2) + paddingLeft,
					arrowHeight / 2.0F + paddingTop);
			bottomPoint.set(arrowSize - armOffset + paddingLeft, arrowHeight + paddingTop);
			rightPoint.set(paddingLeft + arrowSize, arrowHeight - armOffset + paddingTop);
		}
	}

	public void setArrowPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom)
	{
		this.paddingTop = paddingTop;
		this.paddingLeft = paddingLeft;
		updateGeometry();
		// The view's own padding is set too, so onMeasure adds it to the arrow's size.
		super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	public void setToRightDirect(boolean toRight)
	{
		toRightDirect = toRight;
		updateGeometry();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This replaces whatever size super computed from the measure specs: the view is the arrow
		// plus padding, e.g. 20 by 32 with no padding.
		setMeasuredDimension(arrowSize + getPaddingLeft() + getPaddingRight(), arrowHeight + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.setDrawFilter(antiAliasFilter);
		path.reset();
		// The outline runs top, tip, bottom, then back along the inner edge through rightPoint,
		// notch and leftPoint, giving a filled chevron rather than a triangle.
		path.moveTo(topPoint.x, topPoint.y);
		path.lineTo(tipPoint.x, tipPoint.y);
		path.lineTo(bottomPoint.x, bottomPoint.y);
		path.lineTo(rightPoint.x, rightPoint.y);
		path.lineTo(notchPoint.x, notchPoint.y);
		path.lineTo(leftPoint.x, leftPoint.y);
		path.lineTo(topPoint.x, topPoint.y);
		path.close();
		canvas.drawPath(path, paint);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		// A later setToRightDirect call replaces this colour, since updateGeometry sets its own.
		paint.setColor(this.color);
		this.invalidate();
	}
	
	
}
