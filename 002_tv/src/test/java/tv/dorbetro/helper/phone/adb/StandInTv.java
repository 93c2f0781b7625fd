/*
 * Starts a Python process listening on the given loopback IP, waits until its port 5555 accepts
 * TCP connections, and maps relative paths to that TV's folder under run.dir. stop() destroys the
 * process and waits for it to exit.
 */
package tv.dorbetro.helper.phone.adb;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts and stops the TV stand-in (stubs/tv/tv.py) on a loopback address, for tests. */
public final class StandInTv {
    public final String ip;
    private final Process process;

    public StandInTv(String ip) throws Exception {
        this.ip = ip;
        process = new ProcessBuilder("python3", System.getProperty("stubs.dir") + "/tv/tv.py", "listen", ip)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
        // Up to 100 attempts, each a 200 ms connect timeout plus a 50 ms pause; a refused or
        // timed-out connect just means the process is not listening yet.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(ip, 5555), 200);
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("TV stand-in did not start on " + ip);
    }

    /** The TV's state folder (see stubs/tv/tv.py). */
    public File state(String path) {
        return new File(System.getProperty("run.dir"), "tv/" + ip + ":5555/" + path);
    }

    public void stop() throws Exception {
        process.destroy();
        process.waitFor();
    }
}
