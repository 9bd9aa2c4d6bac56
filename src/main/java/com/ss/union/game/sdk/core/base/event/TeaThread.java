package com.ss.union.game.sdk.core.base.event;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Event thread. Tasks handed in before its looper is ready are kept and posted once it is, in
 * their order, with their delays counted from then.
 */
public class TeaThread extends HandlerThread {
    private final List<Object[]> pending = new ArrayList<>();
    private Handler handler;

    public TeaThread(String name) {
        super(name);
    }

    @Override
    protected void onLooperPrepared() {
        // Uses the same lock as the enqueue path, so no task is added to pending after it is
        // drained.
        synchronized (this) {
            handler = new Handler(getLooper());
            for (Object[] task : pending) {
                handler.postDelayed((Runnable) task[0], (Long) task[1]);
            }
            pending.clear();
        }
    }

    public void ensureTeaThreadLite(Runnable task) {
        ensureTeaThreadLiteDelay(task, 0);
    }

    public void ensureTeaThreadLiteDelay(Runnable task, long delayMillis) {
        synchronized (this) {
            if (handler == null) {
                pending.add(new Object[]{task, delayMillis});
                return;
            }
        }
        // Posts outside the lock. handler is set only once and never reset, so reading it here is
        // stable.
        handler.postDelayed(task, delayMillis);
    }
}
