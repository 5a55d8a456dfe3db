/*
 * An immutable record of one downloads subfolder: its path and name, how many videos it holds, and
 * the path of its last video.
 */
package com.teltator.hd.Utils;

/**
 * A folder of downloaded videos.
 */
public class MediaFolder {
    /**
     * lastPath names a video file inside path, not another folder.
     */
    private final String path, displayName, lastPath;
    private final int numberOfMediaFiles;

    public MediaFolder(String path, String displayName, int numberOfMediaFiles, String lastPath) {
        this.path = path;
        this.displayName = displayName;
        this.numberOfMediaFiles = numberOfMediaFiles;
        this.lastPath = lastPath;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getNumberOfMediaFiles() {
        return numberOfMediaFiles;
    }

    public String getLastPath() {
        return lastPath;
    }
}
