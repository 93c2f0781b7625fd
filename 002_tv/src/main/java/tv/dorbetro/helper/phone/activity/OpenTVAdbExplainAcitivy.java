/*
 * Screen with two fragments taken from the layout, a list and a detail, and only one of them is
 * shown at a time. Opening the detail view hides the list, passes the chosen item title to the
 * detail fragment and changes the navigation bar title. The back arrow and the back key return to
 * the list when it is hidden; otherwise the screen is left. A reusable alert dialog reports server
 * data errors.
 */
package tv.dorbetro.helper.phone.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.fragment.OpenTVAdbDetailFragment;
import tv.dorbetro.helper.phone.fragment.OpenTVAdbListFragment;
import tv.dorbetro.helper.phone.widget.AlertDialogHelper;
import tv.dorbetro.helper.phone.widget.LoadingDialog;
import tv.dorbetro.helper.phone.widget.NavigateBar7;

/**
 * 打开电视adb端口说明页面
 */
public class OpenTVAdbExplainAcitivy extends FragmentActivity implements View.OnClickListener {

	private FragmentManager fragmentManager;
	private OpenTVAdbListFragment listFragment;
	private OpenTVAdbDetailFragment detailFragment;
	private NavigateBar7 navigateBar;
	public LoadingDialog progressDialog = null;
	/**
	 * Created on the first call to showErrorDialog and kept for later calls.
	 */
	AlertDialogHelper errorDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_tv_explain);
		
		fragmentManager = this.getSupportFragmentManager();

		navigateBar = (NavigateBar7) findViewById(R.id.navigationbar);

		//设置标题
		navigateBar.setTitle(R.string.msh_cannot_connect_tv_device);
		
		//启用左边的返回箭头
		navigateBar.enableLeftArrow(true);
		
		navigateBar.enableLeftButton(true, null, this);
		
		progressDialog = new LoadingDialog(this);
		
		listFragment = (OpenTVAdbListFragment) fragmentManager.findFragmentById(R.id.fg_open_tv_adb_list);
		detailFragment = (OpenTVAdbDetailFragment) fragmentManager.findFragmentById(R.id.fg_open_tv_adb_detail);
		
		// The list is shown first; the detail fragment starts hidden until showDetailFragment is
		// called.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		transaction.hide(detailFragment);
		transaction.show(listFragment);

		transaction.commit();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with cancelAnim in onPause, so the animation is prepared each time the screen
		// becomes visible.
		navigateBar.prepareAnim();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		navigateBar.cancelAnim();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.buttonLeft:
			// While the detail view is up, the list is hidden, so the arrow steps back to the list
			// instead of closing the screen.
			if (listFragment.isHidden()) {
				showListFragment();
			} else {
				finish();
			}
			break;
		}
	}

	/**
	 * 取消隐藏列表Fragment
	 */
	public final void showListFragment(){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.hide(detailFragment);
		transaction.show(listFragment);
		transaction.commit();
		//设置标题
		navigateBar.prepareAnim();
		navigateBar.setTitle(R.string.msh_cannot_connect_tv_device);
		
	}
	
	/**
	 * 显示详细Fragment
	 */
	public final void showDetailFragment(String itemTitle) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.hide(listFragment);
		transaction.show(detailFragment);
		transaction.commit();
		// The title is set and onResume is called by hand, because hiding and showing an existing
		// fragment does not run its lifecycle callbacks; the commit itself runs later,
		// asynchronously.
		this.detailFragment.setSelectedItem(itemTitle);
		this.detailFragment.onResume();
		//设置标题
		navigateBar.prepareAnim();
		navigateBar.setTitle(R.string.msh_your_tv_should_setting);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("ljx", "OpenTVAdbExplainAcitivy onKeyDown keyCode:"+keyCode+" event:"+event);
		// Back is consumed only while the detail view is showing; otherwise the default handling
		// applies and finishes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK
				&& listFragment.isHidden()){
			showListFragment();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reuses one dialog instance, shows it with a new listener, then sets title and message.
	 * finishOnClick is passed to the listener for each call.
	 */
	public final void showErrorDialog(boolean finishOnClick) {
		if (errorDialog == null) {
			errorDialog = new AlertDialogHelper(this);
		}
		errorDialog.showWithOkButton(new ExplainDialogClickListener(this, finishOnClick));
		errorDialog.setTitle(getResources().getString(R.string.em_alert));
		errorDialog.setContent(getResources().getString(R.string.msh_get_server_data_error));
	}
}
