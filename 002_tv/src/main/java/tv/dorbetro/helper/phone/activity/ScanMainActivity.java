/*
 * Tab container with two tabs, a code scanner activity and a verification code activity, switched
 * by two radio buttons. Selecting the scanner hides the right button and the soft keyboard, while
 * selecting verification shows the right button and asks for the keyboard. On creation it also
 * starts an update check. When onNeedUpdate reports a non-empty URL, it shows a two-button update
 * dialog.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.landatia.helper.phone.R;

import mobi.ralvoto.update.check.UpdateCallback;
import mobi.ralvoto.update.check.UpdateChecker;
import mobi.ralvoto.zxing.ScanCodeActivity;
import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.phone.widget.AlertDialogHelper;

/**
 * 扫描，二维码、验证码
 */
public class ScanMainActivity extends TabActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, UpdateCallback {

	private TabHost tabHost;
	private RadioButton verificationRadio;
	private RadioButton twoDimensionalRadio;
	private Button leftButton;
	private Button rightButton;
	
	AlertDialogHelper updateDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_main);

		tabHost = this.getTabHost();
		tabHost.setup();

		twoDimensionalRadio = (RadioButton) this
				.findViewById(R.id.rb_one_two_dimensional_code);
		verificationRadio = (RadioButton) this.findViewById(R.id.rb_verification_code);

		leftButton = (Button) this.findViewById(R.id.btn_left);
		rightButton = (Button) this.findViewById(R.id.btn_right);
		
		twoDimensionalRadio.setOnCheckedChangeListener(this);
		verificationRadio.setOnCheckedChangeListener(this);
		
		// The right button gets no listener here; getRightButton exposes it to other classes.
		leftButton.setOnClickListener(this);
		// The result comes back through this activity's onNeedUpdate or onNoUpdate.
		UpdateChecker.checkUpdate(this, this);

		// 二维码扫描
		Intent twoDimensionalIntent = new Intent(this,
				ScanCodeActivity.class);
		twoDimensionalIntent.setAction("mobi.ralvoto.zxing.SCAN");
		// These tags are the keys that onCheckedChanged passes to setCurrentTabByTag, so the two
		// places must match.
		addTab(tabHost,"two_dimensional_code",twoDimensionalIntent);

		// 验证码
		Intent verificationIntent = new Intent(this,
				VerificationCodeActivity.class);
		addTab(tabHost,"verification_code",verificationIntent);
	}

	private void addTab(TabHost tabHost, String tag,Intent intent) {
		TabHost.TabSpec tab = tabHost.newTabSpec(tag);
		tab.setIndicator(tag);
		tab.setContent(intent);
		tabHost.addTab(tab);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each radio button reports both checking and unchecking; only the one becoming checked
		// acts.
		switch(buttonView.getId()){
		case R.id.rb_one_two_dimensional_code:
			if(isChecked){
				rightButton.setVisibility(View.GONE);
				tabHost.setCurrentTabByTag("two_dimensional_code");
				InputMethodManager imm = (InputMethodManager) getSystemService(
				        Activity.INPUT_METHOD_SERVICE);
				// isActive() without a view reports whether the input method is active for any
				// view.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(buttonView.getWindowToken() , 0);
				}
			}
			break;
		case R.id.rb_verification_code:
			if(isChecked){
				rightButton.setVisibility(View.VISIBLE);
				tabHost.setCurrentTabByTag("verification_code");
				InputMethodManager imm = (InputMethodManager) getSystemService(
				        Activity.INPUT_METHOD_SERVICE);
				if (!imm.isActive()) {
					imm.showSoftInput(buttonView, InputMethodManager.SHOW_FORCED);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			 // Tells the caller that the scan was cancelled.
			 setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_right:
			AppLog.debug("ljp", "----------right clicked");
			break;
		}
	}

	public final Button getRightButton() {
		return rightButton;
	}

	/*
	 * 客户端自动检测更新逻辑
	 */

	@Override
	public final void onNeedUpdate(String url, String versionName) {
		AppLog.info("MainActivity",
				"...............................need update : " + url);

		// A null or empty URL shows no dialog.
		if (!TextUtils.isEmpty(url)) {
			if (updateDialog == null) {
				updateDialog = new AlertDialogHelper(this);
			}
			
			// The dialog is shown first, and its title, text and button labels are set afterwards;
			// the version name becomes the content, and the click listener receives the URL.
			updateDialog.showWithButtons(new ScanDismissListener(this), new OpenUrlClickListener(this, url, this));
			updateDialog.setTitle(getResources().getString(R.string.title_update));
			updateDialog.setContent(versionName);
			updateDialog.setCancelText(getResources().getString(R.string.wait_update));
			updateDialog.setOkText(getResources().getString(R.string.now_update));
		}
	}

	@Override
	public final void onNoUpdate() {
		AppLog.info("MainActivity",
				"...............................no update : ");
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		 AppLog.info("ljp","--onactivity result------"+requestCode);
	}

	
}
