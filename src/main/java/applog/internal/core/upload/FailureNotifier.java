/*
 * A Runnable that passes its stored failure code to the task's listener when run; the listener is
 * read at run time, and if it is null nothing happens.
 */
package applog.internal.core.upload;

public class FailureNotifier implements Runnable {
    private final UploadTask task;
    private final int code;

    public FailureNotifier(UploadTask task, int code) {
        this.task = task;
        this.code = code;
    }

    @Override
    public void run() {
        if (task.listener != null) {
            task.listener.onFailure(code);
        }
    }
}
