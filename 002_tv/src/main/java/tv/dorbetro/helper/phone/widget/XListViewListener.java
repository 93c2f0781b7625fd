/*
 * Callback with one method, onLoadMore, for receiving a list's load-more requests.
 */
package tv.dorbetro.helper.phone.widget;

public interface XListViewListener {
    void onLoadMore();
}
