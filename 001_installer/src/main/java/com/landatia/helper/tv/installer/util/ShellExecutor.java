package com.landatia.helper.tv.installer.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ShellExecutor {

    static String readStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bufferedReader.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Runtime.exec(String) splits on whitespace and uses no shell, so quotes and pipes are not
     * interpreted. Empty input returns null. A failed start still returns a result with code 0 and
     * null output; an interrupt of the calling thread gives code -1 and null output, and the thread
     * stays interrupted.
     */
    public static ShellResult execute(String cmds, long timeout) {
        if (TextUtils.isEmpty(cmds)) {
            return null;
        }
        ShellResult sr = new ShellResult();
        try {
            Process process = Runtime.getRuntime().exec(cmds);
            ProcessWaiter waiter = new ProcessWaiter(process);
            waiter.start();
            try {
                // Timeout is in milliseconds. 0 waits until the process ends.
                waiter.join(timeout);
                if (waiter.exitCode != null) {
                    // The waiter read both streams while the command ran.
                    sr.resultCode = waiter.exitCode;
                    sr.output = waiter.output;
                    sr.error = waiter.error;
                } else {
                    // On timeout resultCode stays 0, and only this text marks the run as timed
                    // out.
                    sr.output = "northwind run command timeout";
                }
            } catch (InterruptedException ex) {
                waiter.interrupt();
                sr.resultCode = -1;
                Thread.currentThread().interrupt();
            } finally {
                // Destroys the process in every case, including timeout and interrupt.
                process.destroy();
            }
            Logger.debug("ShellUtils", "cmds=" + cmds + "|resultCode=" + sr.resultCode + "|output=" + sr.output + "|error=" + sr.error);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sr;
    }
}
