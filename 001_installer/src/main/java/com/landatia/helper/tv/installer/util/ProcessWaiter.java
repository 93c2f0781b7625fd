package com.landatia.helper.tv.installer.util;

final class ProcessWaiter extends Thread {

    /**
     * Null until waitFor returns. An interrupt leaves it null, which ShellExecutor treats as a
     * timeout.
     */
    Integer exitCode;
    private final Process process;

    ProcessWaiter(Process process) {
        this.process = process;
    }

    public final void run() {
        try {
            exitCode = process.waitFor();
        } catch (InterruptedException e) {
        }
    }
}
