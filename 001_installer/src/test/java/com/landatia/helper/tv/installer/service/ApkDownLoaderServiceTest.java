/*
 * Robolectric tests of ApkDownLoaderService against the served update files, reading its outcome
 * from the broadcasts it sends. One case queues two urls and expects start, progress and finish
 * for the first, then the same for the second; another cancels the running first url with a second
 * start command and expects a failure for it and a finish for the next. A last case checks that
 * ShellExecutor returns a command's whole output when that output is large.
 */
package com.landatia.helper.tv.installer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.landatia.helper.tv.installer.util.ShellExecutor;
import com.landatia.helper.tv.installer.util.ShellResult;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
                // A progress event is recorded only the first time for each url, so the list does
                // not depend on how many progress broadcasts came; every other type is recorded
                // each time.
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
        // Waits until the second url has finished, up to about 10 seconds.
        for (int i = 0; i < 200 && !events.contains("3 " + second); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // Built as 2, 1, 3 for the first url and then for the second, so any interleaving, resume
        // (5) or failure (7) broadcast breaks the equality.
        ArrayList<String> expected = new ArrayList<String>();
        for (String url : urls) {
            expected.add("2 " + url);
            expected.add("1 " + url);
            expected.add("3 " + url);
        }
        assertEquals(expected, events);
        // downloadDir is the service's static download folder; the second file must exist there
        // with content.
        assertTrue(new java.io.File(ApkDownLoaderService.downloadDir, "phone-9.9-999.apk").length() > 0);
    }

    @Test
    public void cancellingTheRunningHeadStopsItAndStartsTheNext() throws Exception {
        final String first = "https://api.example/update/installer/installer-1.1-2.apk";
        final String second = "https://api.example/update/phone/phone-9.9-999.apk";
        final ArrayList<String> events = new ArrayList<String>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getIntExtra("downloader_type_key", 0) + " " + intent.getStringExtra("downloader_url_key"));
            }
        }, new IntentFilter("com.landatia.helper.tv.installer.service.downloaderservice"));

        ArrayList<String> urls = new ArrayList<String>();
        urls.add(first);
        urls.add(second);
        ServiceController<ApkDownLoaderService> service = Robolectric.buildService(ApkDownLoaderService.class,
                new Intent().putStringArrayListExtra("down_loader_url_list_key", urls)).create().startCommand(0, 1);
        ArrayList<String> cancel = new ArrayList<String>();
        cancel.add(first);
        // A second start command on the same service, start id 2, with the cancel flag and a list
        // naming only the first url.
        service.withIntent(new Intent().putExtra("cancel_down_loader_waiting_key", true)
                .putStringArrayListExtra("down_loader_url_list_key", cancel)).startCommand(0, 2);
        for (int i = 0; i < 200 && !events.contains("3 " + second); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // The cancelled download must end as failure 7, never as finish 3, while the queue still
        // goes on to the second url.
        assertFalse(events.contains("3 " + first));
        assertTrue(events.contains("7 " + first));
        assertTrue(events.contains("3 " + second));
    }

    @Test
    public void aCommandPrintingMoreThanThePipeHoldsEnds() {
        ShellResult result = ShellExecutor.execute("seq 20000", 10000);
        assertEquals(0, result.resultCode);
        assertTrue(result.output.endsWith("\n19999\n20000\n"));
    }
}
