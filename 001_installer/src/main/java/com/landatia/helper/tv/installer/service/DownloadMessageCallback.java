/*
 * Turns ApkDownloadController's handler messages into service state and broadcasts, keyed on
 * msg.what: 1 progress, 2 start, 3 finished, 5 resume, 7, and 8 and 9 for opening the market. The
 * url field keeps the last url read from a message, and case 5 reports against it because that
 * case reads no url. Cases 3 and 7 drive the queues: a finished url is removed and the next head
 * started, while code 7 starts the head of the url's queue again and leaves the url in place.
 * handleMessage always returns false, so the Handler's own handleMessage also runs.
 */
package com.landatia.helper.tv.installer.service;

import android.os.Handler;
import android.os.Message;

import com.landatia.helper.tv.installer.util.Logger;

final class DownloadMessageCallback implements Handler.Callback {

    final ApkDownLoaderService service;
    String url;

    DownloadMessageCallback(final ApkDownLoaderService service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                service.totalSize = msg.getData().getInt("MSG_DOWNLOAD_DATA_KEY_DATA");
                url = msg.getData().getString("MSG_DOWNLOAD_DATA_URL");
                service.processSize = msg.getData().getInt("MSG_DOWNLOAD_DATA_KEY_PROCESS");
                // Float division, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25; a zero total gives
                // NaN (cast to 0) when nothing is processed, or Infinity (cast to
                // Integer.MAX_VALUE) otherwise.
                service.percent = (int) ((float) service.processSize / (float) service.totalSize * 100.0F);
                Logger.error("bb", "MSG_DOWNLOAD_PROCESS-->" + service.percent + ";" + url);
                service.broadcastState(url, service.percent, 1);
                break;
            case 5:
                // Logged before the fields are updated, so the logged percent is the previous one.
                Logger.error("bb", "MSG_DOWNLOAD_RESUME-->" + service.percent + ";" + url);
                service.totalSize = msg.getData().getInt("MSG_DOWNLOAD_DATA_KEY_DATA");
                service.processSize = msg.getData().getInt("MSG_DOWNLOAD_DATA_KEY_PROCESS");
                service.percent = (int) ((float) service.processSize / (float) service.totalSize * 100.0F);
                service.broadcastState(url, service.percent, 7);
                break;
            case 7:
                url = msg.getData().getString("MSG_DOWNLOAD_DATA_URL");
                service.broadcastState(url, 0, 7);
                // waitingUrls is checked first, so a url in both queues only restarts the waiting
                // queue.
                if (service.waitingUrls.contains(url)) {
                    service.startFirst(service.waitingUrls);
                } else if (service.autoDownloadUrls.contains(url)) {
                    service.startFirst(service.autoDownloadUrls);
                }
                break;
            case 2:
                url = msg.getData().getString("MSG_DOWNLOAD_DATA_URL");
                service.totalSize = msg.getData().getInt("MSG_DOWNLOAD_DATA_KEY_DATA");
                Logger.error("bb", "MSG_DOWNLOAD_START-->" + service.totalSize);
                service.broadcastState(url, 0, 2);
                break;
            case 3:
                url = msg.getData().getString("MSG_DOWNLOAD_DATA_URL");
                Logger.error("bb", "MSG_DOWNLOAD_FINISHED-->" + url);
                service.broadcastState(url, 100, 3);
                // remove returns false for a url in neither queue, and then nothing more is
                // started.
                if (service.waitingUrls.remove(url)) {
                    service.startFirst(service.waitingUrls);
                } else if (service.autoDownloadUrls.remove(url)) {
                    service.startFirst(service.autoDownloadUrls);
                }
                break;
            case 8:
                // The remembered url is not changed here.
                service.downloader.openMarket(msg.getData().getString("MSG_DOWNLOAD_DATA_URL"));
                break;
            case 9:
                service.downloader.openMarket(msg.getData().getString("MSG_DOWNLOAD_DATA_URL"));
                // The service stops itself after handing the url to openMarket.
                service.stopSelf();
                break;
        }
        return false;
    }
}
