/*
 * Queues APK urls from start intents and downloads them through ApkDownloadController, reporting
 * each state change as a broadcast. Urls under "down_loader_url_list_key" go to waitingUrls and
 * those under "auto_down_loader_url_list_key" go to autoDownloadUrls, and after each enqueue the
 * head of that queue is started. DownloadMessageCallback receives the controller's messages on the
 * handler, writes the size and percent fields, broadcasts them, and starts the next head once a
 * url finishes. onCreate must run before any enqueue, because it sets the storage root that
 * UpdateHelper.getDownloadPath reads and creates the controller.
 */
package com.landatia.helper.tv.installer.service;

import app.download.ApkDownloadController;
import app.download.DownloadStorage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.landatia.helper.tv.installer.util.ShellExecutor;
import com.landatia.helper.tv.installer.util.UpdateHelper;

import java.io.File;
import java.util.ArrayList;

public class ApkDownLoaderService
  extends Service {
  ApkDownloadController downloader;
  private Context context;
  /**
   * Static and overwritten by each onCreate; it ends up as the files dir plus "/download/",
   * trailing slash included.
   */
  public static String downloadDir;
  /**
   * Each queue holds a url at most once, since enqueueUrls skips urls already present; the head
   * leaves only when the callback sees it finish or when it is cancelled.
   */
  final ArrayList<String> waitingUrls = new ArrayList<String>();
  final ArrayList<String> autoDownloadUrls = new ArrayList<String>();
  /**
   * Written by DownloadMessageCallback as progress arrives, never by this class.
   */
  int percent;
  int processSize;
  int totalSize = 0;

  /**
   * Handler() with no looper uses the constructing thread's looper, so messages are handled on the
   * service's main thread.
   */
  Handler handler = new Handler(new DownloadMessageCallback(this));

  public void onCreate() {
    super.onCreate();
    context = this;
    downloadDir = context.getFilesDir().getAbsolutePath();
    // The root is set before "/download/" is appended because getDownloadPath adds that suffix
    // itself, so both resolve to the same dir, e.g. root ".../files" gives ".../files/download/".
    DownloadStorage.setRootDir(downloadDir);
    downloadDir = downloadDir + "/download/";
    File file = new File(downloadDir);
    if (!file.exists())
      file.mkdirs();
    if (!TextUtils.isEmpty(downloadDir)) {
      StringBuilder command = new StringBuilder();
      // Mode 701 lets other uids traverse the dir and open a file by its exact name without
      // listing the dir.
      command.append("chmod ").append("701 ").append(downloadDir);
      // A timeout of 0 makes Thread.join wait with no limit, so onCreate blocks until chmod exits.
      ShellExecutor.execute(command.toString(), 0);
    }
    downloader = new ApkDownloadController(this);
  }

  public int onStartCommand(Intent intent, int flags, int startId) {
    int result = 0;
    if (intent != null) {
      // A cancel intent reuses the same url list key, naming the urls to remove instead of add.
      boolean isCancel = intent.getBooleanExtra("cancel_down_loader_waiting_key", false);
      ArrayList<String> urls = intent.getStringArrayListExtra("down_loader_url_list_key");
      if (!isCancel)
        enqueueUrls(urls, waitingUrls);
      // Cancelled urls leave the queue and their downloads stop; the queue's new head is started,
      // as a finished head no longer in the queue starts nothing.
      if ((isCancel) && (urls != null) && (waitingUrls.removeAll(urls))) {
        for (int i = 0; i < urls.size(); i++)
          downloader.cancel(urls.get(i));
        startFirst(waitingUrls);
      }
      // Auto urls are read on every intent, including cancel intents.
      ArrayList<String> autoUrls = intent.getStringArrayListExtra("auto_down_loader_url_list_key");
      enqueueUrls(autoUrls, autoDownloadUrls);
      result = super.onStartCommand(intent, flags, startId);
    }
    // A null intent, as on a sticky restart, returns 0, the START_STICKY_COMPATIBILITY value.
    return result;
  }

  /**
   * Null or empty lists do nothing; otherwise each url is appended if absent and the queue head is
   * then started.
   */
  private void enqueueUrls(ArrayList<String> urls, ArrayList<String> queue) {
	  if((urls != null) && (urls.size() != 0)) {
	    for(String url: urls){
	    	boolean isExistsFile = false;
	    	if(!TextUtils.isEmpty(url)) {
	            // A file already at the download path means the url has been fetched before, so
	            // its download is started at once, even ahead of the queue.
	            isExistsFile = new File(UpdateHelper.getDownloadPath(url)).exists();
            }
            if(isExistsFile){
                String path = UpdateHelper.getDownloadPath(url);
                downloader.startDownload(url, path, handler);
            }
            if(!queue.contains(url)){
                queue.add(url);
            }
        }
        startFirst(queue);
	  }
  }

  // Starts the download of the first queued url.
  final void startFirst(ArrayList<String> queue) {
    if ((queue != null) && (queue.size() != 0)) {
      // The i <= 0 bound limits the loop to one pass, and the head stays queued until a finish or
      // cancel removes it.
      for (int i = 0; (i < queue.size()) && (i <= 0); i++) {
        String str = queue.get(0);
        String path =UpdateHelper.getDownloadPath(str);
        downloader.startDownload(str,path,handler);
      }
    }
  }

  public IBinder onBind(Intent intent) {
    return null;
  }

  public void onDestroy() {
    super.onDestroy();
  }

  public final void broadcastState(String url, int progress, int type) {
    // The type extra comes from the callback: 1 progress, 2 start, 3 finished (progress 100), 7
    // for both resume and message code 7.
    Intent intent = new Intent("com.landatia.helper.tv.installer.service.downloaderservice");
    intent.putExtra("downloader_url_key", url);
    intent.putExtra("downloader_process_key", progress);
    intent.putExtra("downloader_type_key", type);
    // Receivers in stopped apps also get the state.
    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    context.sendBroadcast(intent);
  }
}
