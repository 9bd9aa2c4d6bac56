package com.ss.union.game.sdk.common.download;

public interface GameDownloadStatusChangeListener {
    void onIdle();

    void onDownloadStart();

    /**
     * percent comes apart from info, so listeners needn't work it out from the byte counts.
     */
    void onDownloadActive(GameDownloadShortInfo info, int percent);

    void onDownloadPaused(GameDownloadShortInfo info, int percent);

    /**
     * info is null when the component is missing or its call failed.
     */
    void onDownloadFailed(GameDownloadShortInfo info);

    void onDownloadFinished(GameDownloadShortInfo info);

    void onInstalled(GameDownloadShortInfo info);
}
