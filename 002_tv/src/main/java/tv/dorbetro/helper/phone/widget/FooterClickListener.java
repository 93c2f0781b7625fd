/*
 * Click listener that makes a tap on the list footer start the owning XListView's load-more step.
 */
package tv.dorbetro.helper.phone.widget;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {
    final XListView listView;

    FooterClickListener(XListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onClick(View v) {
        listView.startLoadMore();
    }

}
