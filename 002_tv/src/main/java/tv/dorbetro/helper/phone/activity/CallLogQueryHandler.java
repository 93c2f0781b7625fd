/*
 * Receives asynchronous call-log query results and appends them to the activity. Token 11002 is a
 * plain load. Token 11003 is a load-more that also ends the footer spinner and can turn further
 * paging off.
 */
package tv.dorbetro.helper.phone.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

final class CallLogQueryHandler extends AsyncQueryHandler {
	final CallLogActivity activity;
	public CallLogQueryHandler(CallLogActivity activity, ContentResolver cr) {
		super(cr);
		this.activity = activity;
	}

	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// Every answered query moves the paging offset on by one page.
		CallLogActivity.increaseOffset(activity);
		switch (token) {
		case 11002:
			CallLogActivity.appendCallLogs(activity,cursor);
			break;
		case 11003:
			CallLogActivity.appendCallLogs(activity,cursor);
			activity.listView.stopLoadMore();
			// A missing cursor or a page shorter than 20 rows, e.g. 12, ends load-more.
			if (cursor == null || cursor.getCount() < 20){
				activity.listView.setPullLoadEnable(false);
			}
			break;
		}
		
		// The cursor is closed after appendCallLogs returns, so appendCallLogs has to take what it
		// needs before then.
		if (cursor != null) {
			cursor.close();
		}

	}

}
