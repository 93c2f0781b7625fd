/*
 * Runnable that sends one HTTPS POST with a form-encoded body. When the server answers with
 * non-empty text, it stores that text as the "result" extra on the intent given at construction.
 * The intent is only filled here, never sent. Any failure, from a bad URL to a timeout, is logged
 * and leaves the intent untouched.
 */
package tv.dorbetro.helper.xmpp;

import android.content.Intent;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

final class UriPostTask implements Runnable {
    final String uri;
    final String params;
    final Intent resultIntent;

    UriPostTask(String uri, String params, Intent resultIntent) {
        this.uri = uri;
        this.params = params;
        this.resultIntent = resultIntent;
    }

    public final void run() {
        try {
            // For a plain http URI the cast fails, and the ClassCastException lands in the catch
            // below like any other failure.
            HttpsURLConnection connection = (HttpsURLConnection) new URL(this.uri).openConnection();
            if (connection != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                // Connecting can wait up to 60 seconds, and so can each read of the response.
                connection.setConnectTimeout(60000);
                connection.setReadTimeout(60000);
                connection.setRequestProperty("Content-Type",
                 "application/x-www-form-urlencoded");
                if (XmppLog.loggable)
                    XmppLog.info("mspXmppUtils", this.uri + ", uriPostRequest params: " + this.params);
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(this.params);
                // Closing the writer flushes the body, so the response is read only after the
                // whole request has gone out.
                out.close();
                String result = XmppUtils.readResponse(connection);
                if (!TextUtils.isEmpty(result)) {
                    this.resultIntent.putExtra("result", result);
                }
            }
        } catch (Exception e) {
            XmppLog.info("mspXmppUtils", "uriPostRequest exception: " + e);
        }
    }
}
