/*
 * A title bar laid out as a RelativeLayout, holding a left arrow, left button, title and right
 * button, each paired with an "Alpha" twin view that the bar swaps in to show a control as
 * pressed. Touches on the bar or its two buttons go through onTouch, which records the touched
 * view and a press state on down, then on release or cancel swaps the twins back and decides
 * whether to perform a click. Other views can forward raw events through onScrollTouchEvent, which
 * calls onTouch with a null view. The setters change each visible view and its twin together so
 * the two stay alike. prepareAnim hides the left controls and posts message 100 to animHandler,
 * and cancelAnim clears messages 100 to 103. The static start*Anim methods build entry animations
 * for the left controls and read and write the bar's fields directly.
 */
package tv.dorbetro.helper.phone.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import mobi.ralvoto.base.util.BarMetrics;
import mobi.ralvoto.base.util.DisplayUtil;

public class NavigateBar7 extends RelativeLayout implements View.OnTouchListener{

	/**
	 * Holds the application context taken in the constructor, not the context passed in; it is
	 * used for scaling, typefaces and resources.
	 */
	Context context = null;
	private int titleBarHeight = 0;
	private float textSizeLarge = 0;
	private float textSizeSmall = 0;
	Ios7Arrow leftArrow = null;
	Button leftButton = null;
	private TextView title = null;
	private Button rightButton = null;

	Ios7Arrow leftArrowAlpha = null;
    Button leftButtonAlpha = null;
	private TextView titleAlpha = null;
	private Button rightButtonAlpha = null;
	private LinearLayout titleLayout;

	/**
	 * Only the message ids 100 to 103 are posted to or removed from this handler in this class.
	 */
	final Handler animHandler = new NavigateBarHandler(this);
	AlphaAnimation alphaAnim;
	AnimationSet showAnimSet;
	AnimationSet hideAnimSet;

	/**
	 * The view passed to onTouch on the last down, or null when the event was forwarded through
	 * onScrollTouchEvent; it is cleared on every release or cancel.
	 */
	private View touchedView;
	
	/**
	 * Set only by a down in the middle third of the bar, and required before a release can click
	 * titleLayout.
	 */
	Boolean touchStarted = false;


	public NavigateBar7(Context context) {
		this(context, null);
	}

	public NavigateBar7(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusable(true);
		this.setClickable(true);

		this.context = context.getApplicationContext();
		
		// BarMetrics is initialised here, before barHeight is read on the next line and before
		// sideMargin is read in enableLeftDrawableButton.
		BarMetrics.init(this.context);
		
		titleBarHeight = BarMetrics.barHeight;
		textSizeLarge = DisplayUtil.scale(context, 40);
		textSizeSmall = DisplayUtil.scale(context, 32);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		leftArrow = (Ios7Arrow) findViewById(R.id.arrowLeft);
        leftButton = (Button) findViewById(R.id.buttonLeft);
        title = (TextView) findViewById(R.id.title);
        rightButton = (Button) findViewById(R.id.buttonRight);

        leftArrowAlpha = (Ios7Arrow) findViewById(R.id.arrowLeftAlpha);
        leftButtonAlpha = (Button) findViewById(R.id.buttonLeftAlpha);
        titleAlpha = (TextView) findViewById(R.id.titleAlpha);
        rightButtonAlpha = (Button) findViewById(R.id.buttonRightAlpha);
        this.titleLayout = (LinearLayout)findViewById(R.id.titleLayout);

		this.getLayoutParams().height = titleBarHeight;

		int padding = DisplayUtil.scale(context, 15);

		leftArrow.setArrowPadding(padding, 0, padding, 0);
		leftArrowAlpha.setArrowPadding(padding, 0, padding, 0);

		rightButton.setPadding(0, 0, padding, 0);
		rightButtonAlpha.setPadding(0, 0, padding, 0);

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
		rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);

		titleAlpha.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
		leftButtonAlpha.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
		rightButtonAlpha.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);

		title.setTypeface(DisplayUtil.getTypeface(this.context));
		leftButton.setTypeface(DisplayUtil.getTypeface(this.context));
		rightButton.setTypeface(DisplayUtil.getTypeface(this.context));

		titleAlpha.setTypeface(DisplayUtil.getTypeface(this.context));
		leftButtonAlpha.setTypeface(DisplayUtil.getTypeface(this.context));
		rightButtonAlpha.setTypeface(DisplayUtil.getTypeface(this.context));


		// The widths are read before any layout pass, so when the children have not been measured
		// they sum to 0. The title then gets scale(385) pixels. Otherwise it gets scale(620) minus
		// the sum; for example, a sum of 200 gives scale(620) - 200.
		int titleWidth = leftArrow.getWidth()+leftButton.getWidth()+rightButton.getWidth();

		titleWidth = DisplayUtil.scale(this.context, (titleWidth==0)?385:620) - titleWidth;

		title.setWidth(titleWidth);
		titleAlpha.setWidth(titleWidth);

		// The bar itself and both buttons share this listener. The title layout and arrows get
		// none here, so presses on them reach onTouch only through the bar or through forwarding.
		this.setOnTouchListener(this);
		leftButton.setOnTouchListener(this);
		rightButton.setOnTouchListener(this);
	}


	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch(event.getAction()) {

		case MotionEvent.ACTION_DOWN: {

			Log.d("ddd", "MotionEvent.ACTION_DOWN.....");
			
			touchedView = view;
			int[] location = new int[2] ;
            this.getLocationOnScreen(location);
			float x = event.getRawX();
			float y = event.getRawY();
			// The bounds tests are strict, so a point exactly on an edge counts as outside and
			// nothing changes.
			boolean inVertical = ((y > location[1]) && (y < (location[1] + getHeight())));
			boolean inHorizontal = ((x > location[0]) && (x < (location[0] + getWidth())));
			if (inVertical && inHorizontal){
				// The bar is split into thirds by x. With left 0 and width 900, x below 300
				// presses the left controls, x above 600 presses the right button, and anything
				// between sets touchStarted.
				if (x<location[0]+getWidth()/3.0F){
					// Only controls that are currently visible are swapped, so a hidden or gone
					// control never shows its twin.
					if (leftArrow.getVisibility()==View.VISIBLE){
						leftArrow.setVisibility(View.INVISIBLE);
		                leftArrowAlpha.setVisibility(View.VISIBLE);
					}
					if (leftButton.getVisibility()==View.VISIBLE){
						leftButton.setVisibility(View.INVISIBLE);
		                leftButtonAlpha.setVisibility(View.VISIBLE);
					}
				}else if (x>location[0]+getWidth()-getWidth()/3.0F){
					if (rightButton.getVisibility()==View.VISIBLE){
						rightButton.setVisibility(View.INVISIBLE);
						rightButtonAlpha.setVisibility(View.VISIBLE);
					}
				} else {
					touchStarted = true;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			
			Log.d("ddd", "ACTION_UP.....");
			
			int[] location = new int[2] ;
            this.getLocationOnScreen(location);
			float y = event.getRawY();
			// On release the vertical tolerance extends one bar height below the bar. With top 50
			// and height 100, y in (50, 250) counts, and inBelowLine is only (150, 250). No
			// horizontal check is made. A cancel only restores the twins, so nothing is clicked.
			boolean inVertical = event.getAction() == MotionEvent.ACTION_UP && ((y > location[1]) && (y < (location[1] + 2*getHeight())));
			boolean inBelowLine = ((y > (location[1] + getHeight())) && (y < (location[1] + 2*getHeight())));
		
			// When the down landed on titleLayout itself, the title is clicked only for a release
			// in the band below the bar. For any other down in the middle third, including a
			// forwarded one with a null view, a release anywhere inside the vertical band clicks
			// the title.
			if (touchStarted){
				if (inVertical){
					if (touchedView==titleLayout){
						if (touchedView==titleLayout && inBelowLine){
							titleLayout.performClick();
						}
					} else {
						titleLayout.performClick();
					}
				}
			}

			// A visible twin is the marker that its control was pressed, so only those controls
			// are restored and considered for a click.
			if (leftArrowAlpha.getVisibility()==View.VISIBLE){
				leftArrow.setVisibility(View.VISIBLE);
				leftArrowAlpha.setVisibility(View.INVISIBLE);
			}
			if (leftButtonAlpha.getVisibility()==View.VISIBLE){
				leftButton.setVisibility(View.VISIBLE);
				leftButtonAlpha.setVisibility(View.INVISIBLE);
				
				if (inVertical){
					// If the button itself took the down, its own click handling still runs
					// because onTouch returns false, so this method adds a click only for a
					// release below the bar. For a down on the bar or a forwarded null view, the
					// click comes from here.
					if (touchedView==leftButton){
						if (touchedView==leftButton && inBelowLine){
							leftButton.performClick();
						}
					} else {
						leftButton.performClick();
					}
				}
			}
			if (rightButtonAlpha.getVisibility()==View.VISIBLE){
				rightButton.setVisibility(View.VISIBLE);
				rightButtonAlpha.setVisibility(View.INVISIBLE);
				if (inVertical){
					if (touchedView==rightButton){
						if (touchedView==rightButton && inBelowLine){
							rightButton.performClick();
						}
					} else {
						rightButton.performClick();
					}
				}
			}
			// Cleared so a later event forwarded with a null view is not matched against a stale
			// view, and a later press outside the middle third does not click the title.
			touchedView = null;
			touchStarted = false;
			
			break;
		}
		}
		return false;
	}


	/**
	 * Lets a container feed its own events to the bar and returns true only when the point lies
	 * inside the bar. Points outside still pass up and cancel events through, so pressed twins are
	 * restored, but the method reports false.
	 */
	public boolean onScrollTouchEvent(MotionEvent event){

		boolean handled = false;

		int[] location = new int[2] ;
        this.getLocationOnScreen(location);
		float x = event.getRawX();
		float y = event.getRawY();
		boolean inVertical = ((y > location[1]) && (y < (location[1] + getHeight())));
		boolean inHorizontal = ((x > location[0]) && (x < (location[0] + getWidth())));
		if (inVertical && inHorizontal){
			this.onTouch(null, event);
			handled = true;
		} else {
			if( event.getAction() == MotionEvent.ACTION_CANCEL ||
		        event.getAction() == MotionEvent.ACTION_UP ){
				this.onTouch(null, event);
		    }
		}
		return handled;
	}

	public void setTitle(int resId) {
		title.setText(resId);
		titleAlpha.setText(resId);
	}
	
	/**
	 * Only sub_title is made visible here; the visibility of sub_titleAlpha is not changed by this
	 * method.
	 */
	public void setSubTitle( int resid ) {
		findViewById(R.id.sub_title).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.sub_title)).setText(resid);
		((TextView)findViewById(R.id.sub_titleAlpha)).setText(resid);
	}
	
	public void setSubTitle( String text ) {
		findViewById(R.id.sub_title).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.sub_title)).setText(text);
		((TextView)findViewById(R.id.sub_titleAlpha)).setText(text);
	}
	
	/**
	 * Passing -1 hides only sub_title. Any other id makes the subtitle a square of scale(24)
	 * pixels with the resource as its background, on both the subtitle and its twin.
	 */
	public void setSubBackGroundImage( int resid ) {
		TextView subTitle = (TextView)findViewById(R.id.sub_title);
		TextView subTitleAlpha = (TextView)findViewById(R.id.sub_titleAlpha);
		if ( resid == -1 ) {
			subTitle.setVisibility(View.GONE);
		} else {
			subTitle.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams subTitleParams = (LinearLayout.LayoutParams)subTitle.getLayoutParams();
			subTitleParams.height = DisplayUtil.scale(context, 24);
			subTitleParams.width = DisplayUtil.scale(context, 24);
			subTitle.setLayoutParams(subTitleParams);
			
			LinearLayout.LayoutParams subTitleAlphaParams = (LinearLayout.LayoutParams)subTitleAlpha.getLayoutParams();
			subTitleAlphaParams.height = DisplayUtil.scale(context, 24);
			subTitleAlphaParams.width = DisplayUtil.scale(context, 24);
			subTitleAlpha.setLayoutParams(subTitleAlphaParams);
			
			subTitle.setBackgroundResource(resid);
			subTitleAlpha.setBackgroundResource(resid);
		}
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
		titleAlpha.setText(text);
	}

	public void setTitleSize(int size) {
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		titleAlpha.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * Removing before adding lets the same view be passed again without addView failing because it
	 * already has a parent. A view that belongs to another parent is not detached here.
	 */
	public void setViewTitle(View titleView) {
		title.setVisibility(View.GONE);
		titleAlpha.setVisibility(View.GONE);
		titleLayout.removeView(titleView);
		titleLayout.addView(titleView);
	}
	
	public void setRightButtonText(String text) {
		rightButton.setText(text);
		rightButtonAlpha.setText(text);
	}
	
	public void setLeftButtonText(String text) {
		leftButton.setText(text);
		leftButtonAlpha.setText(text);
	}
	public void enableLeftArrow(boolean show) {
		leftArrow.setVisibility(show?View.VISIBLE:View.GONE);
		leftArrowAlpha.setVisibility(show?View.VISIBLE:View.GONE);

		// With the arrow gone, the left button gets a scale(20) left padding in place of the
		// arrow's space. With the arrow shown, the padding is 0.
		int offset = show ? 0 : DisplayUtil.scale(context, 20);
		leftButton.setPadding(offset, 0, 0, 0);
		leftButtonAlpha.setPadding(offset, 0, 0, 0);
	}

	public void enableLeftButton(boolean show) {
		enableLeftButton(show, null, null);
	}

	public void enableLeftButton(boolean show, String text) {
		enableLeftButton(show, text, null);
	}

	/**
	 * Showing sets the click listener even when it is null, which replaces any earlier listener; a
	 * null text keeps the current text. Hiding makes both the button and its twin invisible, while
	 * showing touches only the real button.
	 */
	public void enableLeftButton(boolean show, String text, OnClickListener listener) {
		if (show) {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setOnClickListener(listener);

			if (text != null) {
				leftButton.setText(text);
				leftButtonAlpha.setText(text);
			}

			if(listener!=null){
				leftButton.setOnClickListener(listener);
			}
		}
		else {
			leftButton.setVisibility(View.INVISIBLE);
			leftButtonAlpha.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Turns the left button into a square scale(40) icon at BarMetrics.sideMargin, with the
	 * drawable as background and the arrow removed. A null listener leaves the existing one, and
	 * the button's visibility is not changed.
	 */
	public void enableLeftDrawableButton(Drawable drawable, OnClickListener listener){

		leftButtonAlpha.setVisibility(View.INVISIBLE);
		enableLeftArrow(false);

		RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams)leftButton.getLayoutParams();

		buttonParams.leftMargin = BarMetrics.sideMargin;


		buttonParams.height = DisplayUtil.scale(context,40);
		buttonParams.width = DisplayUtil.scale(context,40);

			leftButton.setLayoutParams(buttonParams);

		RelativeLayout.LayoutParams alphaParams = (RelativeLayout.LayoutParams)leftButtonAlpha.getLayoutParams();

		alphaParams.leftMargin = BarMetrics.sideMargin;

		alphaParams.height = DisplayUtil.scale(context,40);
		alphaParams.width = DisplayUtil.scale(context,40);


		leftButtonAlpha.setLayoutParams(alphaParams);


		leftButton.setBackgroundDrawable(drawable);
		leftButtonAlpha.setBackgroundDrawable(drawable);

		if(listener!=null){
			leftButton.setOnClickListener(listener);
		}

	}

	public void enableRightButton(boolean show) {
		enableRightButton(show, null,null);
	}

	public void enableRightButton(boolean show, OnClickListener listener) {
		enableRightButton(show, null, listener);
	}

	public void enableRightButton(boolean show, String text, OnClickListener listener) {
		if (show) {
			rightButton.setVisibility(View.VISIBLE);
			if (text != null) {
				rightButton.setText(text);
				rightButtonAlpha.setText(text);
			}
			// The listener is set even when null, so enableRightButton(true) clears any earlier
			// right-button listener.
			rightButton.setOnClickListener(listener);
		}
		else {
			rightButton.setVisibility(View.INVISIBLE);
			rightButtonAlpha.setVisibility(View.INVISIBLE);
		}
	}

	public void setRightButtonClickeAble(boolean clickable) {
		rightButton.setEnabled(clickable);
	}

	public void enableRightDrawableButton(Drawable drawable, OnClickListener listener){
		
		// Both the size and the margin come from dimension resources, not from DisplayUtil
		// scaling.
		int size = this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_dp_navigation_bar_right_drawable_btn_width);
		
		int marginRight = this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_dp_navigation_bar_right_drawable_btn_margin_right);
		
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(size,size);

		layoutParam.setMargins(0, 0, marginRight, 0);
		layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);

		rightButton.setText("");
		rightButtonAlpha.setText("");

		rightButton.setLayoutParams(layoutParam);
		// Both buttons are given the same LayoutParams object, so a later change to one button's
		// params also applies to the other.
		rightButtonAlpha.setLayoutParams(layoutParam);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(listener);


		// A null drawable keeps the current background, but the text has already been cleared
		// above.
		if(drawable!=null){

			rightButton.setBackgroundDrawable(drawable);
			rightButtonAlpha.setBackgroundDrawable(drawable);

		}
		if(listener!=null){
			rightButton.setOnClickListener(listener);
		}

	}

	private boolean isOnCreate;

	/**
	 * Makes only the next prepareAnim use the longer 200 ms delay; prepareAnim clears the flag
	 * again.
	 */
	public void setIsOnCreate() {
		isOnCreate = true;
	}

	boolean animPending;

	/**
	 * The animation is prepared only when the left arrow is visible; otherwise any pending steps
	 * are cancelled. The four left views are hidden first so that the later animation steps can
	 * reveal them. Removing message 100 before posting means repeated calls leave only one pending
	 * start.
	 */
	public void prepareAnim() {
		animPending = leftArrow.getVisibility()==View.VISIBLE;
		if (animPending) {
            leftButton.setVisibility(View.INVISIBLE);
            leftButtonAlpha.setVisibility(View.INVISIBLE);
            leftArrow.setVisibility(View.INVISIBLE);
            leftArrowAlpha.setVisibility(View.INVISIBLE);
			int delay = 100;
			if (isOnCreate) {
				delay = 200;
				isOnCreate = false;
			}
			animHandler.removeMessages(100);
			animHandler.sendEmptyMessageDelayed(100, delay);
		} else {
			cancelAnim();
		}
	}

	/**
	 * Removes every pending step and stops running animations on six views, but restores no
	 * visibility. Views hidden by prepareAnim stay hidden after this call.
	 */
	public void cancelAnim() {
		animHandler.removeMessages(100);
	    animHandler.removeMessages(101);
	    animHandler.removeMessages(102);
	    animHandler.removeMessages(103);
		leftButton.clearAnimation();
		leftButtonAlpha.clearAnimation();
		leftArrow.clearAnimation();
		leftArrowAlpha.clearAnimation();

		rightButton.clearAnimation();
		rightButtonAlpha.clearAnimation();
	}

	// Slides and fades in the alpha copies of the left button and arrow, then schedules messages 101 and 102.
	static void startShowAnim(NavigateBar7 bar) {
		// Does nothing unless the last prepareAnim found the arrow visible. The animation set is
		// built once and reused. Its offset is a third of the screen width: on a 1080-pixel screen
		// the twin slides from 360 to 72 pixels while fading in over 250 ms. Message 101 is timed
		// to that end and 102 arrives 50 ms later.
		if (bar.animPending) {
			if (bar.showAnimSet == null) {
				bar.showAnimSet = new AnimationSet(false);
				float offset = bar.context.getResources().getDisplayMetrics().widthPixels / 3.0F;
				TranslateAnimation translate = new TranslateAnimation(offset, offset / 5.0F, 0.0F, 0.0F);
				translate.setDuration(250);
				translate.setFillAfter(false);
				translate.setInterpolator(new DecelerateInterpolator());
				AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
				alpha.setDuration(250);
				alpha.setFillAfter(false);
				alpha.setInterpolator(new AccelerateInterpolator());
				bar.showAnimSet.addAnimation(translate);
				bar.showAnimSet.addAnimation(alpha);
			}
			bar.leftButtonAlpha.setVisibility(View.VISIBLE);
			bar.leftButtonAlpha.startAnimation(bar.showAnimSet);
			bar.animHandler.removeMessages(101);
			bar.animHandler.sendEmptyMessageDelayed(101, 250);
			bar.alphaAnim = new AlphaAnimation(0.0F, 1.0F);
			bar.alphaAnim.setFillAfter(false);
			bar.alphaAnim.setInterpolator(new AccelerateInterpolator());
			bar.leftArrowAlpha.setVisibility(View.VISIBLE);
			bar.alphaAnim.setDuration(250);
			bar.leftArrowAlpha.startAnimation(bar.alphaAnim);
			bar.animHandler.removeMessages(102);
			bar.animHandler.sendEmptyMessageDelayed(102, 300);
		}
	}

	// Swaps the alpha left button for the real one and slides it into place.
	static void startLeftButtonAnim(NavigateBar7 bar) {
		// The slide starts at a fifth of the third-width offset and ends at 0, so it continues
		// from where the show animation stopped, for example from 72 to 0 on a 1080-pixel screen.
		// The fade runs from 0.4 to full over 250 ms.
		if (bar.hideAnimSet == null) {
			bar.hideAnimSet = new AnimationSet(false);
			float offset = bar.context.getResources().getDisplayMetrics().widthPixels / 3.0F;
			TranslateAnimation translate = new TranslateAnimation(offset / 5.0F, 0.0F, 0.0F, 0.0F);
			translate.setDuration(250);
			translate.setFillAfter(false);
			translate.setInterpolator(new DecelerateInterpolator());
			AlphaAnimation alpha = new AlphaAnimation(0.4F, 1.0F);
			alpha.setDuration(250);
			alpha.setFillAfter(false);
			alpha.setInterpolator(new AccelerateInterpolator());
			bar.hideAnimSet.addAnimation(translate);
			bar.hideAnimSet.addAnimation(alpha);
			bar.leftButton.setVisibility(View.VISIBLE);
			bar.leftButton.startAnimation(bar.hideAnimSet);
		}
		bar.leftButtonAlpha.setVisibility(View.INVISIBLE);
		bar.leftButton.setVisibility(View.VISIBLE);
		bar.leftButton.startAnimation(bar.hideAnimSet);
	}

	// Swaps the alpha left arrow for the real one and fades it in.
	static void startLeftArrowAnim(NavigateBar7 bar) {
		// A new 350 ms fade from 0.3 to full is created on each call and replaces the alphaAnim
		// set by startShowAnim.
		bar.alphaAnim = new AlphaAnimation(0.3F, 1.0F);
		bar.alphaAnim.setFillAfter(false);
		bar.alphaAnim.setInterpolator(new AccelerateInterpolator());
		bar.leftArrowAlpha.setVisibility(View.INVISIBLE);
		bar.leftArrow.setVisibility(View.VISIBLE);
		bar.alphaAnim.setDuration(350);
		bar.leftArrow.startAnimation(bar.alphaAnim);
	}
}
