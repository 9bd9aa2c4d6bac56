/*
 * A Runnable that reports success to the task's listener when run; the listener is read at run
 * time and skipped if null.
 */
package applog.internal.core.upload;

public class SuccessNotifier implements Runnable {
    private final UploadTask task;

    public SuccessNotifier(UploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.listener != null) {
            task.listener.onSuccess();
        }
    }
}
