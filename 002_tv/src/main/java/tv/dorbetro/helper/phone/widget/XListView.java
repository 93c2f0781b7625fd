/*
 * A ListView with a pull-down header and a pull-up footer. While the first or last item is
 * showing, finger moves grow the header's visible height or the footer's bottom margin by a
 * fraction of the drag. Release then either enters refreshing or loading and shrinks back, and a
 * Scroller drives the shrink animation through computeScroll. scrollTarget chooses whether the
 * Scroller's value goes to the header or to the footer. The list is its own scroll listener, so it
 * can record totalItemCount for last-item checks; it forwards both scroll callbacks to the
 * listener set by the caller. Callers end the two busy states with stopRefresh and stopLoadMore.
 */
package tv.dorbetro.helper.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.landatia.helper.phone.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	private AbsListView.OnScrollListener externalScrollListener;
	private XListViewListener listViewListener;
	/**
	 * -1 means no y has been recorded yet; it is set again to -1 on any action other than down or
	 * move.
	 */
	private float lastY = -1; // save event y
	private Scroller scroller; // used for scroll back
	private XListViewHeader headerView;
	RelativeLayout headerContent;
	private TextView headerTime;
	/**
	 * The header's visible height must pass this value to arm or start a refresh, and a refresh
	 * settles at exactly this height.
	 */
	int headerHeight;
    /**
     * 0 makes computeScroll drive the header's visible height, and 1 makes it drive the footer's
     * bottom margin.
     */
    private int scrollTarget;

	private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean loadingMore;

	private boolean refreshing = false; // is refreashing.
	private XListViewFooter footerView;
	private boolean footerAdded = false;
	private int totalItemCount;

    public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());

		// The call goes to the superclass because this class's setOnScrollListener only stores the
		// caller's listener. That keeps the list registered for its own scroll callbacks.
		super.setOnScrollListener(this);

		// init header view
		headerView = new XListViewHeader(context);
		headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		addHeaderView(headerView);

		// init footer view
		footerView = new XListViewFooter(context);

		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// add the footer view only once.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * enable or disable pull down refresh feature.
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) {
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * enable or disable pull up load more feature.
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			footerView.hide();
			footerView.setOnClickListener(null);
		} else {
			// Enabling clears any unfinished load state, so the footer starts again from normal.
			loadingMore = false;
			footerView.show();
			footerView.setState(XListViewFooter.STATE_NORMAL);
			footerView.setOnClickListener(new FooterClickListener(this));
		}
	}

	/**
	 * stop refresh, reset header view.
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * stop load more, reset footer view.
	 */
	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footerView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * set last refresh time
	 */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private void notifyScrollChanged() {
		if (externalScrollListener instanceof ScrollListener) {
			AbsListView.OnScrollListener listener = externalScrollListener;
		}
	}

	/**
	 * Animates the header to its resting height over 400 ms. For example, a visible height of 150
	 * with headerHeight 100 scrolls by -50 to 100 while refreshing, or by -150 to 0 otherwise. A
	 * refreshing header at or below headerHeight is left alone.
	 */
	private void resetHeaderHeight() {
		int height = headerView.getVisiableHeight();
		if (height == 0) // not visible.
			return;
		// refreshing and header isn't shown fully. do nothing.
		if (refreshing && height <= headerHeight) {
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (refreshing && height > headerHeight) {
			finalHeight = headerHeight;
		}
        scrollTarget = 0;
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		// trigger computeScroll
		invalidate();
	}

	/**
	 * Sets the loading flag before calling the listener, so a second release cannot start another
	 * load until stopLoadMore.
	 */
	final void startLoadMore() {
		loadingMore = true;
		footerView.setState(XListViewFooter.STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets a starting point when a move arrives before any down has been seen by this view.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down.
				float newHeight = deltaY / 1.8F;
				  
				headerView.setVisiableHeight((int) newHeight + headerView.getVisiableHeight());
				if (pullRefreshEnabled && !refreshing) {
					if (headerView.getVisiableHeight() > headerHeight) {
						headerView.setState(XListViewHeader.STATE_READY);
					} else {
						headerView.setState(XListViewHeader.STATE_NORMAL);
					}
				}
				// Keeps the first item pinned at the top while the header grows.
				setSelection(0); // scroll to top each time
				notifyScrollChanged();
			} else if (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				// last item, already pulled up or want to pull up.
				float newHeight = -deltaY / 1.8F;
				int height = (int) newHeight + footerView.getBottomMargin();
				if (pullLoadEnabled && !loadingMore) {
					// A bottom margin above 50 pixels is the threshold used both to show ready
					// here and to start loading on release.
					if (height > 50) { // height enough to invoke load more.
						footerView.setState(XListViewFooter.STATE_READY);
					} else {
						footerView.setState(XListViewFooter.STATE_NORMAL);
					}
				}
				footerView.setBottomMargin(height);
			}
			break;
		// Up, cancel and every other action except down and move end the pull here.
		default:
			lastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				// enter refreshing state
				if (pullRefreshEnabled && headerView.getVisiableHeight() > headerHeight) {
					refreshing = true;
					headerView.setState(XListViewHeader.STATE_REFRESHING);
					if (listViewListener != null) {
						XListViewListener listener = listViewListener;
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == totalItemCount - 1) {
				// invoke load more.
				if (pullLoadEnabled && footerView.getBottomMargin() > 50 && !loadingMore) {
					startLoadMore();
				}
				// The footer margin is always animated back to 0 over 400 ms, whether or not a
				// load was started.
				int bottomMargin = footerView.getBottomMargin();
				if (bottomMargin > 0) {
                    scrollTarget = 1;
					scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
					invalidate();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

    /**
     * Animates the header from 0 to headerHeight and marks the list as refreshing without any
     * touch. The scroll assumes the header currently shows 0 pixels.
     */
    public void fakePullDown() {
        if (pullRefreshEnabled) {
            scrollTarget = 0;
            scroller.startScroll(0, 0, 0, headerHeight, 400);
            invalidate();
            refreshing = true;
            headerView.setState(XListViewHeader.STATE_REFRESHING);
            if (listViewListener != null) {
                XListViewListener listener = listViewListener;
            }
        }
    }

	@Override
	public void computeScroll() {
		// Runs while the Scroller is active, applying its current value to the chosen target.
		// postInvalidate then asks for the next frame until the scroll ends.
		if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                headerView.setVisiableHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
			postInvalidate();
			notifyScrollChanged();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Only stores the listener. The list stays registered as the real scroll listener, and its
		// callbacks are passed on to this one.
		externalScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (externalScrollListener != null) {
			externalScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Keeps the latest item count, which includes the header and footer views; the last-item
		// checks in onTouchEvent use it.
		this.totalItemCount = totalItemCount;
		if (externalScrollListener != null) {
			externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setXListViewListener(XListViewListener l) {
		listViewListener = l;
	}

    @Override
    protected void layoutChildren() {
        // Any IllegalStateException thrown by the base layout pass is dropped, so that pass ends
        // without crashing the app.
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
            // ignore
        }
    }
}
