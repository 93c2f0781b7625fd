/*
 * Screen that runs a location query on a background thread while a loading dialog shows, then
 * lists XmppSearchItem results. onCreate also builds the list adapter and an XmppClient with a
 * search callback, and turns off pull refresh and load-more. A tap on an item goes to
 * SearchResultItemClickListener. showLocationSettingsPrompt offers a dialog for opening location
 * settings.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.landatia.helper.phone.R;

import java.util.ArrayList;

import mobi.ralvoto.ui.DialogHelper;
import tv.dorbetro.helper.phone.widget.LoadingDialog;
import tv.dorbetro.helper.phone.widget.NavigateBar7;
import tv.dorbetro.helper.phone.widget.XListView;
import tv.dorbetro.helper.xmpp.AccountQueryTask;
import tv.dorbetro.helper.xmpp.XmppClient;
import tv.dorbetro.helper.xmpp.XmppSearchItem;

public class SearchNearbyLocationActivity extends Activity implements
		View.OnClickListener {
	Context context;
	XListView listView;
	XmppClient xmppClient;
	String searchKeyword;
	String cityName;
	double[] location;
	String address;
	private NavigateBar7 navigateBar;
	LocationListAdapter adapter;
	LoadingDialog progressDialog = null;
	Boolean loading = false;
	
	/**
	 * The list shared with the handler and adapter that are built with this activity.
	 */
	final ArrayList<XmppSearchItem> results = new ArrayList<XmppSearchItem>();
	final Handler handler = new LocationResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_search_nearby_location);
		progressDialog = new LoadingDialog(context);
		listView = (XListView) findViewById(R.id.listview);
		navigateBar = (NavigateBar7) findViewById(R.id.navigationbar);
		navigateBar.setTitle(R.string.msh_locate_address);
		navigateBar.enableLeftButton(true, getResources().getString(R.string.msh_phone_return), this);
		navigateBar.enableLeftArrow(true);
		navigateBar.enableRightButton(false);
		// The dialog is shown before the query thread starts, so it is up before any result
		// arrives.
		progressDialog.showWithMessage(getResources().getString(R.string.cc_locating));
		AccountQueryTask locator = new AccountQueryTask(context);
		// The location query runs on a background thread. Its result reaches the UI through the
		// handler created with this activity.
		new Thread(new LocationResultRunnable(this, locator)).start();
		adapter = new LocationListAdapter(this, context);
		listView.setAdapter(adapter);
		xmppClient = new XmppClient(context);
		xmppClient
				.setCallback(new SearchNearbyCallback(this));
		listView
				.setXListViewListener(new LoadMoreListener(
						this));
		
		//禁用刷新
		listView.setPullRefreshEnable(false);
		//禁用加载更多加载
		listView.setPullLoadEnable(false);
		
		listView.setOnItemClickListener(new SearchResultItemClickListener(
				this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonLeft:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Two-button confirm: em_set goes to OpenLocationSettingsListener with the given context, and
	 * em_no goes to CloseClickListener; the Context parameter supplies both the strings and the
	 * dialog.
	 */
	public final void showLocationSettingsPrompt(Context context) {
		DialogHelper.showConfirm(context, context.getString(R.string.em_alert),
				context.getString(R.string.em_no_location_dec), R.string.em_set, new OpenLocationSettingsListener(this, context),
				R.string.em_no, new CloseClickListener(this));
	}

}
