/*
 * Runs downloads on a single background thread and reports each one to the caller's handler as
 * messages carrying the url, the expected total and the bytes done. startDownload and cancel share
 * two url sets under the running set's lock: running stops a url from being queued twice, and
 * cancelled is read by the worker before connecting and after each read. The worker clears both
 * sets for the url before it sends the final 3 or 7, so a handler reacting to that message can
 * start the same url again.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one url at a time into a file, resuming a partial file with an HTTP range, and posts
 * 2 start, 5 resume, 1 progress, 3 finished or 7 failure to the caller's handler.
 */
public class ApkDownloadController {

    private final Context context;
    /**
     * One thread means queued urls run strictly in the order they were started.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds every url that is queued or downloading; its monitor also guards cancelled.
     */
    private final HashSet<String> running = new HashSet<String>();
    private final HashSet<String> cancelled = new HashSet<String>();

    public ApkDownloadController(Context context) {
        this.context = context;
    }

    /** A url already queued or downloading is not started twice. */
    public void startDownload(final String url, final String path, final Handler handler) {
        synchronized (running) {
            // add returns false for a url already present, so the second call is dropped and sends
            // no message at all.
            if (!running.add(url)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            public void run() {
                boolean ok = download(url, path, handler);
                synchronized (running) {
                    running.remove(url);
                    cancelled.remove(url);
                }
                send(handler, ok ? 3 : 7, url, 0, 0);
            }
        });
    }

    /** Stops the url's download, waiting or running; it ends as a failure, 7. */
    public void cancel(String url) {
        synchronized (running) {
            // A url that is not running is ignored, so a stale cancel cannot hit a later start of
            // the same url.
            if (running.contains(url)) {
                cancelled.add(url);
            }
        }
    }

    private boolean isCancelled(String url) {
        synchronized (running) {
            return cancelled.contains(url);
        }
    }

    private boolean download(String url, String path, Handler handler) {
        // A url cancelled while still queued ends here without connecting and without a start
        // message.
        if (isCancelled(url)) {
            return false;
        }
        File file = new File(path);
        // The bytes already on disk, 0 when the file does not exist, are the offset the Range
        // header asks to resume from.
        long done = file.length();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416) {
                // The partial file is already whole.
                return true;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return false;
            }
            boolean resume = code == HttpURLConnection.HTTP_PARTIAL;
            // A server that ignores Range answers 200 with the whole body, so counting restarts at
            // 0 and the file is opened without append.
            if (!resume) {
                done = 0;
            }
            // Example: 1000 bytes on disk and a 206 with 4000 remaining gives total 5000. When the
            // length is unknown, getContentLength gives -1, so a fresh download has total -1,
            // percent stays 0 and the final check accepts it.
            int total = (int) (done + connection.getContentLength());
            send(handler, 2, url, total, (int) done);
            // Start is always sent first; resume follows with the same numbers only for a 206.
            if (resume) {
                send(handler, 5, url, total, (int) done);
            }
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file, resume);
            try {
                byte[] buffer = new byte[8192];
                int len;
                int lastPercent = -1;
                while ((len = in.read(buffer)) != -1) {
                    // Returning here still closes both streams and disconnects through the finally
                    // blocks, leaving the bytes written so far in the file.
                    if (isCancelled(url)) {
                        return false;
                    }
                    out.write(buffer, 0, len);
                    done += len;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Progress is sent only when the whole percent changes, e.g. total 5000 and
                    // done 1050 gives 21, so at most about 101 messages per download.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        send(handler, 1, url, total, (int) done);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A stream that ends short of the expected total counts as failure, 7.
            return total <= 0 || done == total;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void send(Handler handler, int what, String url, int total, int process) {
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("MSG_DOWNLOAD_DATA_URL", url);
        data.putInt("MSG_DOWNLOAD_DATA_KEY_DATA", total);
        data.putInt("MSG_DOWNLOAD_DATA_KEY_PROCESS", process);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /** Opens the url in whatever app shows it, e.g. a market. */
    public void openMarket(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
