/*
 * Stand-in for aSmack's org.jivesoftware.smack.SmackAndroid, which no Smack on Maven Central has:
 * the start-up handle an Android app takes before making connections and gives back when done.
 * init(Context) runs Smack 4.0.7's own initialisation (its start-up classes, such as the
 * ReconnectionManager that every new connection gets) and returns the one instance; onDestroy()
 * gives it back, so the next init makes a new one. Only the members the phone app calls.
 */
package org.jivesoftware.smack;

import android.content.Context;

public final class SmackAndroid {
    private static SmackAndroid instance;

    private SmackAndroid() {
    }

    /**
     * Context goes unused here, unlike aSmack, which registers a receiver with it.
     */
    public static synchronized SmackAndroid init(Context context) {
        SmackConfiguration.getVersion();
        if (instance == null) {
            instance = new SmackAndroid();
        }
        return instance;
    }

    public void onDestroy() {
        synchronized (SmackAndroid.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
