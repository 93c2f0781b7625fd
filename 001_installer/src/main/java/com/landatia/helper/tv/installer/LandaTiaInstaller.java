/*
 * Drives one update from check to install. onCreate shows an animated checking status, registers
 * the receiver and fetches the version info on a background thread; back on the UI thread,
 * onVersionInfo stores it and asks ApkDownLoaderService to download its url. The receiver ignores
 * broadcasts for any other url, shows progress, and on a finish broadcast checks the file's MD5
 * before starting the system installer. showStatus keeps at most one animator running, and the
 * receiver lives from onCreate to onDestroy.
 */
package com.landatia.helper.tv.installer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.landatia.helper.tv.installer.service.ApkDownLoaderService;
import com.landatia.helper.tv.installer.util.ScaleHelper;
import com.landatia.helper.tv.installer.util.StatusAnimator;
import com.landatia.helper.tv.installer.util.StatusAnimatorBuilder;
import com.landatia.helper.tv.installer.util.UpdateHelper;
import com.landatia.helper.tv.installer.util.VersionInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Start of the TV installer, launched by the phone over adb: checks for the update, downloads it
 * through ApkDownLoaderService, checks its MD5 and hands it to the system installer.
 */
public class LandaTiaInstaller extends Activity {

    private TextView statusText;
    private StatusAnimator animator;
    /**
     * Null until the check returns, and stays null when there is no update, so the receiver drops
     * every broadcast in that time.
     */
    private VersionInfo versionInfo;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("downloader_url_key");
            // The service broadcasts for all of its urls; only this update's url matters here.
            if (versionInfo == null || !TextUtils.equals(url, versionInfo.url)) {
                return;
            }
            // Type 3 is a finished download; every other type, failure 7 included, shows the
            // downloading text with the broadcast's process value.
            if (intent.getIntExtra("downloader_type_key", 0) == 3) {
                install(new File(UpdateHelper.getDownloadPath(url)));
            } else {
                showStatus(getString(R.string.downloading, intent.getIntExtra("downloader_process_key", 0)), false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before scaledDimension is used on the next lines.
        ScaleHelper.init(this);
        statusText = new TextView(this);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleHelper.scaledDimension(R.dimen.status_text_size));
        setContentView(statusText);
        showStatus(getString(R.string.checking_update), true);
        // Registered before the check starts, so no broadcast for the download can arrive before
        // the receiver is in place.
        registerReceiver(receiver, new IntentFilter("com.landatia.helper.tv.installer.service.downloaderservice"));
        new Thread() {
            public void run() {
                // The network check runs off the main thread; its result is handed back with
                // runOnUiThread because views may only be touched there.
                final VersionInfo info = UpdateHelper.getVersionInfo(LandaTiaInstaller.this);
                runOnUiThread(new Runnable() {
                    public void run() {
                        onVersionInfo(info);
                    }
                });
            }
        }.start();
    }

    private void onVersionInfo(VersionInfo info) {
        versionInfo = info;
        if (info == null) {
            showStatus(getString(R.string.no_update), false);
            return;
        }
        ArrayList<String> urls = new ArrayList<String>();
        // The service takes a list of urls; this one holds just the update.
        urls.add(info.url);
        Intent intent = new Intent(this, ApkDownLoaderService.class);
        intent.putStringArrayListExtra("down_loader_url_list_key", urls);
        startService(intent);
    }

    private void install(File file) {
        // A file whose MD5 differs from the one in the version info is deleted rather than
        // installed, and the status shows the mismatch without animation.
        if (!TextUtils.equals(UpdateHelper.md5(file), versionInfo.md5sum)) {
            file.delete();
            showStatus(getString(R.string.md5_mismatch), false);
            return;
        }
        showStatus(getString(R.string.installing), true);
        // The folder is traversable (chmod 701), so the installer reads the file by its path.
        file.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Keeps the activity start working from the receiver as well as from the activity itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showStatus(String text, boolean animate) {
        // Stopped before the text changes, so an old animation never runs over the new status.
        if (animator != null) {
            animator.stop();
            animator = null;
        }
        statusText.setText(text);
        if (animate) {
            animator = new StatusAnimatorBuilder().setTextView(statusText).build();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
