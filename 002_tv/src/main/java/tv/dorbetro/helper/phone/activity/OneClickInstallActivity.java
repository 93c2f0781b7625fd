/*
 * Drives the one-click install screen inside a parent MainActivity. It shows a scanning animation,
 * then one of three views: a list of found devices, a help panel when none were found, or the
 * connected device's name. Device discovery belongs to DorbetroApp. If its scan has already
 * finished, InstallStartTask is posted one second after creation; otherwise this activity
 * registers as the scan callback and refreshes its state when notified. restartScan clears the
 * shared device list and starts a new scan through DeviceScanner, with discoveryHandler as its
 * receiver.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.DorbetroApp;
import tv.dorbetro.helper.phone.ScanCallback;
import tv.dorbetro.helper.phone.adb.AdbDevice;
import tv.dorbetro.helper.phone.adb.DeviceScanner;
import tv.dorbetro.helper.phone.util.FileUtil;
import tv.dorbetro.helper.phone.widget.AlertDialogHelper;
import tv.dorbetro.helper.phone.widget.ScanDialog;

public class OneClickInstallActivity extends Activity implements View.OnClickListener,ScanCallback {

	private ImageView scanningImage = null;
	private ListView devicesList = null;
	TextView stateText = null;
	ScanDialog scanDialog = null;
	private Button searchButton = null;
	private TextView lookingForText = null;
	private TextView deviceNameText = null;
	public Button rightButton = null;
	public Button leftButton = null;
	/**
	 * Position in the scan sequence; restartScan sets it back to 0.
	 */
	int scanStep = 0;
	/** Failed installs of the current install flow; see DeviceDiscoveryHandler's case 3. */
	int installAttempts = 0;
	/**
	 * 0 is scanning, 1 the device list, 2 nothing found with help shown, 3 connected. Only
	 * showState writes it.
	 */
	private int state = 0;
	DevicesListAdapter devicesAdapter = null;
	LayoutInflater inflater = null;
	private TextView versionText;
	
	DeviceDiscoveryHandler discoveryHandler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_click_install);
	    inflater = LayoutInflater.from(this);
		discoveryHandler = new DeviceDiscoveryHandler(this);
		devicesAdapter = new DevicesListAdapter(this);
		// getParent must be a MainActivity. The two buttons fetched here belong to that parent.
		rightButton = ((MainActivity)this.getParent()).getRightButton();
		leftButton = ((MainActivity)this.getParent()).getLeftButton();
		scanningImage = (ImageView)findViewById(R.id.scanning);
		devicesList = (ListView)findViewById(R.id.devices);
		stateText = (TextView)findViewById(R.id.state);
		searchButton = (Button)findViewById(R.id.search);
		lookingForText = (TextView)findViewById(R.id.looking_for);
	    deviceNameText = (TextView)findViewById(R.id.device_name_address);
	    versionText = (TextView)findViewById(R.id.tv_version_name);
	    versionText.setText(buildVersionText());
	    TextView help2 = (TextView)findViewById(R.id.help2);
		// The help strings are HTML. Parsing turns their links into URLSpans, which
		// LinkMovementMethod makes clickable.
		help2.setText(Html.fromHtml(this.getResources().getString(R.string.msh_looking_for_devices_failed_help_info2)));
		help2.setMovementMethod(LinkMovementMethod.getInstance());
		// Must come after setMovementMethod, which makes the TextView keep its text as a
		// Spannable; makeLinksNoUnderline casts the text to that type.
		makeLinksNoUnderline(help2);
		TextView help3 = (TextView)findViewById(R.id.help3);
		help3.setText(Html.fromHtml(this.getResources().getString(R.string.msh_looking_for_devices_failed_help_info3)));
		help3.setMovementMethod(LinkMovementMethod.getInstance());
		makeLinksNoUnderline(help3);
		typeface = FileUtil.getTypeface(this);
		((TextView)findViewById(R.id.looking_for)).setTypeface(typeface);
		((TextView)findViewById(R.id.help1)).setTypeface(typeface);
		((TextView)findViewById(R.id.help4)).setTypeface(typeface);
		help2.setTypeface(typeface);
		help3.setTypeface(typeface);
		deviceNameText.setTypeface(typeface);
		stateText.setTypeface(typeface);
		searchButton.setTypeface(typeface);
		versionText.setTypeface(typeface);
		TextView help5 = (TextView)findViewById(R.id.help5);
		help5.setTypeface(typeface);
		help5.setOnClickListener(this);
		searchButton.setOnClickListener(new InstallClickListener(this));
		devicesList.setAdapter(devicesAdapter);
		scanningImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scan));
		// A scan that finished before this screen opened will not call back, so the install step
		// is posted directly after one second instead.
		if(DorbetroApp.getInstance().isScanFinished())
			discoveryHandler.postDelayed(new InstallStartTask(this), 1000);
		else
			DorbetroApp.getInstance().setScanCallback(this);
	}

	private String buildVersionText(){
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo;
		// Returns an empty string if the package info cannot be read. Otherwise the result is the
		// version label followed by versionName, for example the label plus "2.1".
		String version="";
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version=packageInfo.versionName;
            version = getString(R.string.msh_phone_version_name)+version;
        } catch (Exception e) {
            e.printStackTrace();
            version = "";
        }
        return version;
	}

	/**
	 * Each known state shows exactly one of the scanning block, the device list, the help panel or
	 * the connected panel. Any other value only updates the state field.
	 */
	void showState(int newState){
		state = newState;
		LinearLayout helpInfo = (LinearLayout)findViewById(R.id.look_for_failed_wrapper);
		LinearLayout connected = (LinearLayout)findViewById(R.id.connected_wrapper);
		LinearLayout deviceList = (LinearLayout)findViewById(R.id.devices_wrapper);
		switch (state) {
		case 0:
			scanningImage.setVisibility(View.VISIBLE);
			scanningImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scan));
			lookingForText.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.GONE);
			helpInfo.setVisibility(View.GONE);
			connected.setVisibility(View.GONE);
			deviceList.setVisibility(View.GONE);
			break;
		case 1:
			scanningImage.clearAnimation();
			scanningImage.setVisibility(View.GONE);
			lookingForText.setVisibility(View.GONE);
			searchButton.setVisibility(View.VISIBLE);
			helpInfo.setVisibility(View.GONE);
			connected.setVisibility(View.GONE);
			deviceList.setVisibility(View.VISIBLE);
			break;
		case 2:
			scanningImage.clearAnimation();
			scanningImage.setVisibility(View.GONE);
			lookingForText.setVisibility(View.GONE);
			searchButton.setVisibility(View.VISIBLE);
			helpInfo.setVisibility(View.VISIBLE);
			connected.setVisibility(View.GONE);
			deviceList.setVisibility(View.GONE);
			break;
		case 3:
			scanningImage.clearAnimation();
			scanningImage.setVisibility(View.GONE);
			lookingForText.setVisibility(View.GONE);
			searchButton.setVisibility(View.VISIBLE);
			helpInfo.setVisibility(View.GONE);
			connected.setVisibility(View.VISIBLE);
			deviceList.setVisibility(View.GONE);
			stateText.setText(R.string.msh_connected);
			// State 3 needs device to be set first. An empty device name falls back to the device
			// address.
			String deviceName = device.getName();
			deviceNameText.setVisibility(View.VISIBLE);
			deviceNameText.setText(TextUtils.isEmpty(deviceName)?device.getAddress():deviceName);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume(){
		// The parent's buttons are hidden and pointed at this activity each time it comes to the
		// front.
		rightButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		super.onResume();
	}
	
	@Override
	protected void onDestroy(){
		// Paired with the setScanCallback registration in onCreate.
		DorbetroApp.getInstance().clearScanCallback();
		super.onDestroy();
	}
	final void refreshState(){
		// No devices gives state 2 (help); any other count gives state 1, so 3 devices shows the
		// list.
		int count = DorbetroApp.getInstance().getDevices().size();
		showState(count==0?2:1);
	}
	AdbDevice device = null;
	int deviceIndex = 0;
	AlertDialogHelper errorDialog = null;
	AlertDialogHelper wifiDialog = null;
	
	@Override
	public final void onScanFinished() {
		refreshState();
	}
	
	private Typeface typeface = null;
	
	private void makeLinksNoUnderline(TextView textView){
		Spannable text = (Spannable)textView.getText();
		// Each URLSpan is replaced by a URLSpanNoUnderline with the same URL over the same range,
		// so the links stay clickable but are drawn without an underline.
		URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
		for (URLSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            span = new URLSpanNoUnderline(this,span.getURL(),this);
            text.setSpan(span, start, end, 0);
        }
        textView.setText(text);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.help5:{
			Intent intent = new Intent(this,OpenTVAdbExplainAcitivy.class);
			startActivity(intent);
		}
		default:
			break;
		}
		
	}
	/**
	 * Shared dialog instance, shown on every call with its listeners, then its title and message.
	 */
	public final void showWifiDialog(){
		if(wifiDialog == null){
			wifiDialog = new AlertDialogHelper(this);
		}
		wifiDialog.showWithButtons(new InstallTipDismissListener(this),new InstallDoneClickListener(this));
		wifiDialog.setTitle(this.getResources().getString(R.string.msh_wifi_not_active));
		wifiDialog.setContent(this.getResources().getString(R.string.msh_open_wifi));
	}
	
	/**
	 * Same reuse pattern as showWifiDialog, but with a single OK button.
	 */
	void showErrorDialog(String title, String msg){
		if(errorDialog == null){
			errorDialog = new AlertDialogHelper(this);
		}
		errorDialog.showWithOkButton(new InstallDialogDismissListener(this));
		errorDialog.setContent(msg);
		errorDialog.setTitle(title);
	}
	
	// An install flow ended (installed, or failed for good): the next one gets its retries again.
	void resetInstallAttempts(){
		installAttempts = 0;
	}
	
	//清空设备列表并重新搜索
	void restartScan(){
		// The shared list is emptied before the new scan starts, so devices the new scan reports
		// are not removed afterwards.
		showState(0);
		scanStep = 0;
		DorbetroApp.getInstance().getDevices().clear();
		DeviceScanner.startScan(this, discoveryHandler);
	}
	
	//打开WiFi设置界面，失败时打开系统设置界面
	void openWifiSettings(){
		Intent intent = new Intent();
		// If no activity handles the Wi-Fi settings action, the same intent is retried with the
		// general settings action. A failure there is only printed.
		intent.setAction("android.settings.WIFI_SETTINGS");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setAction("android.settings.SETTINGS");
			try {
				startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
