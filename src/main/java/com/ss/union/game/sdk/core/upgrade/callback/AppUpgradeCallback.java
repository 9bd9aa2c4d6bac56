package com.ss.union.game.sdk.core.upgrade.callback;

/**
 * The init flow's upgrade callback: a confirm is the dialog's update.
 */
public abstract class AppUpgradeCallback implements UpgradeCallback {
    public abstract void onConfirm();

    /**
     * The dialog's update button maps to onConfirm; onCancel is still left to subclasses.
     */
    @Override
    public void onUpdate() {
        onConfirm();
    }
}
