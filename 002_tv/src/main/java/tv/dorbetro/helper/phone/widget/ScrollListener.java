/*
 * Marker type that adds nothing to AbsListView's scroll callbacks.
 */
package tv.dorbetro.helper.phone.widget;

import android.widget.AbsListView;

public interface ScrollListener extends AbsListView.OnScrollListener {
}
