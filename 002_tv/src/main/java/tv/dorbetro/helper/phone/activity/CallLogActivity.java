/*
 * Shows the device call log twenty rows at a time, newest first, and returns the tapped number to
 * the caller. Queries run through a CallLogQueryHandler, with token 11002 for the first page and
 * 11003 for later pages. The static helpers take the activity as an argument, so the offset can be
 * advanced and a result cursor merged into callLogs without an instance method. Back finishes
 * without setting a result.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.landatia.helper.phone.R;

import java.util.ArrayList;
import java.util.List;

import tv.dorbetro.helper.phone.adapter.CallLogAdapter;
import tv.dorbetro.helper.phone.model.CallRecord;
import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.phone.widget.NavigateBar7;
import tv.dorbetro.helper.phone.widget.XListView;
import tv.dorbetro.helper.phone.widget.XListViewListener;

public class CallLogActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener{
	
	private NavigateBar7 navigateBar;				//导航条
	
	/**
	 * ListView
	 */
	XListView listView;
	
	/**
	 * 通话记录数据
	 */
	List<CallRecord> callLogs;
	
	/**
	 * 通话记录列表
	 */
	CallLogAdapter adapter = null;
	
	/**
	 * Row offset for the next load-more query; in this class only increaseOffset changes it, and
	 * loadCallLogs reads it for token 11003.
	 */
	int offset = 0;

	private AsyncQueryHandler queryHandler;
	
	/**
	 * 分页偏移量增加一页(20条)
	 */
	static int increaseOffset(CallLogActivity activity){
		// Adds 20 and returns the new value, e.g. 0 becomes 20, so the next 11003 query starts at
		// the 21st row.
		return activity.offset += 20;
	}
	
	/**
	 * 将查询到的通话记录追加到列表，与上一条号码和类型都相同的记录只累加次数
	 */
	static void appendCallLogs(CallLogActivity activity, Cursor cursor){
		// A null cursor changes nothing. Rows are read from the cursor's current position onward,
		// and the cursor is not closed here.
		if(cursor != null){
			while(cursor.moveToNext()){
				// A row with the same number and type as the last stored record only raises that
				// record's count. For example, rows A missed, A missed, B incoming give two
				// records, the first with count 2. Because the check looks at the last record
				// already in the list, it also merges across page boundaries.
				if(activity.callLogs.size() > 0
						&& TextUtils.equals(activity.callLogs.get(activity.callLogs.size() - 1).getNumber(),
								cursor.getString(cursor.getColumnIndexOrThrow("number")))
						&& activity.callLogs.get(activity.callLogs.size() - 1).getType()
								== cursor.getInt(cursor.getColumnIndex("type"))){
					activity.callLogs.get(activity.callLogs.size() - 1)
							.setCount(activity.callLogs.get(activity.callLogs.size() - 1).getCount() + 1);
					continue;
				}
				CallRecord record = new CallRecord();
				record.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("number")));
				record.setDate(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
				record.setType(cursor.getInt(cursor.getColumnIndex("type")));
				record.setCount(1);
				//根据号码查询联系人姓名
				Cursor contactCursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, "data1 =?", new String[]{record.getNumber()}, null);
				// If no phone data row has data1 equal to the number, the record keeps no name;
				// the lookup cursor is closed either way.
				if(contactCursor != null && contactCursor.moveToFirst()){
					record.setName(contactCursor.getString(contactCursor.getColumnIndex("display_name")));
				}
				if(contactCursor != null){
					contactCursor.close();
				}
				activity.callLogs.add(record);
			}
			activity.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllog_activity_layout);
		
		callLogs = new ArrayList<CallRecord>();
		
		// 创建异步查询处理器
		queryHandler = new CallLogQueryHandler(this, getContentResolver());
		
		listView = (XListView) findViewById(R.id.listview);
		adapter = new CallLogAdapter(this);
		adapter.setRecords(callLogs);
		listView.setAdapter(adapter);
		//设置选项点击监听
		listView.setOnItemClickListener(this);
		//设置刷新和加载更多监听
		listView.setXListViewListener(this);
		// Only load-more is offered; pulling down does not reload.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		
		navigateBar = (NavigateBar7) findViewById(R.id.navigationbar);
		navigateBar.setTitle(R.string.msh_calllog);
		navigateBar.enableLeftButton(true, getResources().getString(R.string.msh_phone_return), this);
		navigateBar.enableLeftArrow(true);
		navigateBar.enableRightButton(false);
		
		loadCallLogs(11002);
	}
	
	private void loadCallLogs(int token){
    	if(11002 == token){
        	// Paging is done through the sort-order string, which carries the limit and offset
        	// clauses; tokens other than 11002 and 11003 start no query.
        	queryHandler.startQuery(11002, null, CallLog.Calls.CONTENT_URI, 
    				null, null, null, "date desc limit 20");
    	}else if (11003 == token) {
    		queryHandler.startQuery(token, null, CallLog.Calls.CONTENT_URI, 
    				null, null, null, "date desc limit 20 offset " + offset);
		}
    }

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.buttonLeft:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The position is reduced by one before indexing, so list position 1 maps to the first
		// record.
		intent.putExtra("number", callLogs.get(position-1).getNumber());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public final void onLoadMore() {
		AppLog.debug("dev", "-----------load more");
		loadCallLogs(11003);
	}
	

}
