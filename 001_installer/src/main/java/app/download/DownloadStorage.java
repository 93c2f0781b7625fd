package app.download;

/**
 * Root folder of the downloads; UpdateHelper.getDownloadPath appends "/download/" to it.
 */
public final class DownloadStorage {

    /**
     * Null until setRootDir is called.
     */
    private static String rootDir;

    public static void setRootDir(String dir) {
        rootDir = dir;
    }

    public static String getRootDir() {
        return rootDir;
    }
}
