/*
 * Hosts the app's three main screens as tabs, each running its own activity: users, one-click
 * install and the account screen. On start it asks UpdateChecker for a newer version, which
 * reports back through onNeedUpdate or onNoUpdate. It opens the account tab when no stored seid or
 * md5 password value exists, and the install tab otherwise. Tab switches rewrite the shared header
 * title and hide header buttons per tab, and the getters give other code access to those same
 * header buttons.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import mobi.ralvoto.update.check.UpdateCallback;
import mobi.ralvoto.update.check.UpdateChecker;
import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.phone.util.PrefsUtil;
import tv.dorbetro.helper.phone.widget.AlertDialogHelper;

public class MainActivity extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener, UpdateCallback{

	private TabHost tabHost;		//主界面tag
	private Button leftButton, rightButton;
	private ImageView addButton;	//添加用户按钮
	private TextView titleView;		//界面顶部tag标题
	
	/**
	 * Created on the first update notice and reused after that; onDestroy dismisses it if it is
	 * still showing.
	 */
	AlertDialogHelper updateDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		tabHost = getTabHost();
		// The listener is registered before any tab is added, so tab changes made from here on
		// reach onTabChanged.
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);
		leftButton = (Button) findViewById(R.id.btn_left);
		rightButton = (Button) findViewById(R.id.btn_right);
		titleView = (TextView) findViewById(R.id.tv_title);
		addButton = (ImageView) findViewById(R.id.btn_add);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		//更新检测
		UpdateChecker.checkUpdate(this, this);
		
		//添加用户TAG
		Intent usersIntent = new Intent(this, UsersActivity.class);
		addTab(tabHost, "users_tab", usersIntent, getResources().getString(R.string.msh_tab_title_users), R.drawable.drawable_tab_users);
		
		//添加点触安装TAG
		Intent installIntent = new Intent(this, OneClickInstallActivity.class);
		addTab(tabHost, "one_key_install", installIntent, getResources().getString(R.string.msh_tab_title_tv_helper), R.drawable.drawable_tab_tv);

		//添加我的Tag
		Intent accountIntent = new Intent(this, DorbetroAccountActivity.class);
		addTab(tabHost, "dorbetro_account", accountIntent, getResources().getString(R.string.msh_tab_title_me), R.drawable.drawable_tab_me);
		
		// Both values must be non-empty to count as logged in; a missing key reads as the null
		// default, which TextUtils.isEmpty treats as empty.
		String seid = PrefsUtil.getString(this, "msh_seid_key", null);
		String md5Password = PrefsUtil.getString(this, "msh_md5_password_key", null);
		//判断是否登陆过，否则跳转到个人中心界面
		if(TextUtils.isEmpty(seid) || TextUtils.isEmpty(md5Password)){
			AppLog.debug("dev", "--------------transtome");
			tabHost.setCurrentTabByTag("dorbetro_account");
		}else{
			tabHost.setCurrentTabByTag("one_key_install");
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
		if(updateDialog != null && updateDialog.isShowing()){
			updateDialog.dismiss();
		}
		super.onDestroy();
	}

    /**
     * 添加一个选项卡
     * @param tabHost 所添加选项卡的容器
     * @param id 选项卡的标签
     * @param intent Intent对象
     * @param label 显示的文本内容
     * @param iconResId 选项卡图标 的res ID
     */
	private void addTab(TabHost tabHost, String id, Intent intent, String label, int iconResId){
		// Each tab gets a custom indicator inflated from tab_button, holding its label and icon.
		// Its content is the given intent, so selecting the tab runs that activity inside the
		// host.
		final TabHost.TabSpec spec = tabHost.newTabSpec(id);
		
		Drawable drawable = getResources().getDrawable(iconResId);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout indicator = (LinearLayout) inflater.inflate(R.layout.tab_button, null);
		TextView labelView = (TextView) indicator.findViewById(R.id.tab_label);
		labelView.setText(label);
		ImageView icon = (ImageView) indicator.findViewById(R.id.tab_icon);
		icon.setImageDrawable(drawable);
		spec.setIndicator(indicator);
		spec.setContent(intent);
		this.tabHost.addTab(spec);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// In this class a right-button click only logs; no other action is taken.
		case R.id.btn_right:
			AppLog.info("dev", "----------right clicked");
			break;
		}
	}

	/**
	 * 获取右边的按钮的引用
	 */
	public final Button getRightButton(){
		// Lets code outside this class change the header's right button, such as its visibility,
		// which onTabChanged also sets.
		return rightButton;
	}

	/**
	 * 获取左边的按钮的引用
	 */
	public final Button getLeftButton(){
		return leftButton;
	}
	
	/**
	 * 获取添加按钮的引用
	 */
	public final ImageView getAddButton(){
		return addButton;
	}

	@Override
	public final void onNeedUpdate(String url, String description) {
		AppLog.debug("MainActivity", "...............................need update : " + url);
		if (!TextUtils.isEmpty(url)) {
			// A single dialog is reused across update callbacks, and its listeners are reset each
			// time so they carry the latest url. An empty url is ignored. Showing comes first,
			// as the dialog's views exist only once shown.
			if(updateDialog == null){
				updateDialog = new AlertDialogHelper(this);
			}
			updateDialog.showWithButtons(new MainDismissListener(this), 
					new MainOpenUrlListener(this, url, this));
			updateDialog.setTitle(getResources().getString(R.string.title_update));
			updateDialog.setContent(description);
			updateDialog.setCancelText(getResources().getString(R.string.wait_update));
			updateDialog.setOkText(getResources().getString(R.string.now_update));
		}
	}

	@Override
	public final void onNoUpdate() {
		AppLog.debug("MainActivity", "...............................no update : ");
	}

	@Override
	public void onTabChanged(String tabId) {
		// Each branch touches only some views. The account tab leaves the left and right buttons
		// as they were, and the users tab leaves addButton as it was. So after another tab hides
		// the add button, it stays GONE on the users tab unless other code shows it again.
		if(TextUtils.equals(tabId, "dorbetro_account")){
			titleView.setText(getResources().getString(R.string.msh_tab_title_me));
			addButton.setVisibility(View.GONE);
		}else if(TextUtils.equals(tabId, "one_key_install")){
			titleView.setText(getResources().getString(R.string.msh_tab_title_tv_helper));
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			addButton.setVisibility(View.GONE);
		}else if(TextUtils.equals(tabId, "users_tab")){
			titleView.setText(getResources().getString(R.string.msh_tab_title_users));
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		}
	}
	
}
