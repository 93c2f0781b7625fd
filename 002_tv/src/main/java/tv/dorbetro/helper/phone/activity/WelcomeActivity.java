/*
 * Start screen that checks for an active network. Without one it shows a two-button dialog. With
 * one it starts the app's scan and posts a navigation step one second later. An intent carrying
 * the quit extra finishes it at once.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.DorbetroApp;
import tv.dorbetro.helper.phone.widget.AlertDialogHelper;

public class WelcomeActivity extends Activity {
	AlertDialogHelper networkDialog = null;

	// 打开系统设置页面
	static void openSettings(WelcomeActivity activity) {
		Intent intent = new Intent();
		intent.setAction("android.settings.SETTINGS");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setAction("android.settings.SETTINGS");
			try {
				activity.startActivity(intent);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NewMainAct quits the app through here: back twice within a second.
        if ("quit_client_value".equals(getIntent().getStringExtra("quit_client_key"))) {
        	finish();
        	return;
        }
        
        ConnectivityManager manager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=manager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, and it counts as offline just like an
        // unavailable one.
        boolean networkEnabled = networkInfo != null && networkInfo.isAvailable();
        
        if(!networkEnabled){//没有网络连接
        	if (networkDialog == null) {
       		 networkDialog = new AlertDialogHelper(this);
       	}
       
       	// The dialog is created once and reused; its two buttons go to WelcomeDismissListener and
       	// WelcomeSkipListener.
       	networkDialog.showWithButtons(new WelcomeDismissListener(this),
       			new WelcomeSkipListener(this));
       	networkDialog
       			.setTitle(getResources().getString(R.string.msh_net_not_active));
       	networkDialog.setContent(getResources().getString(
       			R.string.msh_open_net));
        }else{//有网络连接
        	 DorbetroApp.getInstance().startScan();
        	 // Posted with a 1000 ms delay, so the navigation step runs a second after the scan is
        	 // started.
        	 new WelcomeHandler(this).postDelayed(new WelcomeNavigationRunnable(this), 1000);
        }
    }
}
