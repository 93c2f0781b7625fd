package com.landatia.helper.tv.installer.util;

final class ProcessWaiter extends Thread {

    /**
     * Null until both streams are read and waitFor returns. An interrupt, which ShellExecutor sends
     * when its own caller is interrupted, leaves it null.
     */
    Integer exitCode;
    String output;
    String error;
    private final Process process;

    ProcessWaiter(Process process) {
        this.process = process;
    }

    public final void run() {
        try {
            // Both streams are read while the command runs, stderr on its own thread, so a command
            // writing more than a pipe holds is not blocked.
            Thread errorReader = new Thread() {
                public void run() {
                    error = ShellExecutor.readStream(process.getErrorStream());
                }
            };
            errorReader.start();
            output = ShellExecutor.readStream(process.getInputStream());
            errorReader.join();
            exitCode = process.waitFor();
        } catch (InterruptedException e) {
        }
    }
}
