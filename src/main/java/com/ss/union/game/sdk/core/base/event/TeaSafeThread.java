/*
 * Runs event work on one background thread (a TeaThread) that is created lazily and started once.
 * install queues a task that nests Looper.loop() inside a retry loop, so a throwable escaping a
 * queued task is passed to the handler and looping resumes instead of the thread dying. quit and
 * quitSafely first queue a task that throws QuitLooperException to leave that nested loop, then
 * defer to TeaThread's own quit.
 */
package com.ss.union.game.sdk.core.base.event;

import android.os.Looper;

public class TeaSafeThread extends TeaThread {
    private static final String TAG = "TeaSafeThread";
    /**
     * Volatile so the double-checked locking in getInst publishes a fully constructed, started
     * instance.
     */
    private static volatile TeaSafeThread INSTANCE = null;

    private static class QuitLooperException extends RuntimeException {
        QuitLooperException(String msg) {
            super(msg);
        }
    }

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable tr);
    }

    /**
     * The first caller creates and starts the thread under the class lock; every later call
     * returns that same instance.
     */
    public static TeaSafeThread getInst() {
        if (INSTANCE == null) {
            synchronized (TeaSafeThread.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TeaSafeThread();
                    INSTANCE.start();
                }
            }
        }
        return INSTANCE;
    }

    private static final class LooperController {

        /**
         * Thread-local because it is set and read only by tasks running on the TeaSafeThread
         * itself; true means the nested loop is active.
         */
        private static ThreadLocal<Boolean> quitFlag = new ThreadLocal<>();

        /**
         * The nested loop keeps handling queued messages. When one throws, the throwable escapes
         * loop(), is reported, and the while re-enters loop() so later messages still run.
         */
        public static void startLooper(TeaThread thread, final ExceptionHandler handler) {
            synchronized (LooperController.class) {
                thread.ensureTeaThreadLite(new Runnable() {
                    @Override
                    public void run() {
                        quitFlag.set(true);
                        while (true) {
                            try {
                                Looper.loop();
                                // loop() returns only once the looper has quit.
                                break;
                            } catch (Throwable e) {
                                // The quit signal ends the nested loop without being reported to
                                // the handler.
                                if (e instanceof QuitLooperException) {
                                    break;
                                }
                                if (handler != null) {
                                    handler.handlerException(Thread.currentThread(), e);
                                }
                            }
                        }
                    }
                });
            }
        }

        public static void quitLooper(TeaThread thread) {
            synchronized (LooperController.class) {
                thread.ensureTeaThreadLite(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before throwing, so a second queued quit task does
                        // nothing instead of throwing outside the guarded loop.
                        Boolean state = quitFlag.get();
                        if (state != null && state) {
                            quitFlag.set(false);
                            throw new QuitLooperException("Quit TeaSafeLooper.....");
                        }
                    }
                });
            }
        }
    }

    public void install(ExceptionHandler exceptionHandler) {
        LooperController.startLooper(this, exceptionHandler);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
    }

    @Override
    public boolean quit() {
        // The quit task is queued before TeaThread is asked to stop; the same order applies in
        // quitSafely.
        LooperController.quitLooper(this);
        return super.quit();
    }

    @Override
    public boolean quitSafely() {
        LooperController.quitLooper(this);
        return super.quitSafely();
    }

    /**
     * Private, so getInst is the only way to obtain the thread.
     */
    private TeaSafeThread() {
        super("TeaSafeThread");
    }

    private TeaSafeThread(String name) {
        super(name);
    }
}
