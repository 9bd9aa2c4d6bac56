package com.ss.union.game.sdk.common.download;

/**
 * The download component's progress info, copied field by field.
 */
public class GameDownloadShortInfo {
    /**
     * A snapshot: its values don't follow later progress.
     */
    public long id;
    public int status;
    public long totalBytes;
    public long currentBytes;
    public String fileName;
    public int failStatus;
    public boolean onlyWifi;
}
