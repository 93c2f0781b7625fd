package com.landatia.helper.tv.installer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs against the web API stand-in, which serves the update files (stubs/run). */
@RunWith(RobolectricTestRunner.class)
public class ApkDownLoaderServiceTest {

    @Test
    public void queuedUrlsDownloadOneAfterTheOther() throws Exception {
        final String first = "https://api.example/update/installer/installer-1.1-2.apk";
        final String second = "https://api.example/update/phone/phone-9.9-999.apk";
        final ArrayList<String> events = new ArrayList<String>();
        Context context = RuntimeEnvironment.getApplication();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int type = intent.getIntExtra("downloader_type_key", 0);
                String event = type + " " + intent.getStringExtra("downloader_url_key");
                if (type != 1 || !events.contains(event)) {
                    events.add(event);
                }
            }
        }, new IntentFilter("com.landatia.helper.tv.installer.service.downloaderservice"));

        ArrayList<String> urls = new ArrayList<String>();
        urls.add(first);
        urls.add(second);
        Robolectric.buildService(ApkDownLoaderService.class,
                new Intent().putStringArrayListExtra("down_loader_url_list_key", urls)).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !events.contains("3 " + second); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        ArrayList<String> expected = new ArrayList<String>();
        for (String url : urls) {
            expected.add("2 " + url);
            expected.add("1 " + url);
            expected.add("3 " + url);
        }
        assertEquals(expected, events);
        assertTrue(new java.io.File(ApkDownLoaderService.downloadDir, "phone-9.9-999.apk").length() > 0);
    }
}
