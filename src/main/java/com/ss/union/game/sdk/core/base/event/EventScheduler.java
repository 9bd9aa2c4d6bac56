package com.ss.union.game.sdk.core.base.event;

import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

/**
 * 事件调度：缓冲 + 满即触发 + 兜底上报 + 定时上报.
 */
class EventScheduler {

    /**
     * 批量大小阈值.
     */
    private static final int BATCH_SIZE = 20;
    private static final int TIMER_INTERVAL_SECONDS = 60;
    /**
     * 兜底延迟上报时间（秒）.
     * 不到20条时最多延迟5秒发出.
     */
    private static final int FALLBACK_DELAY_SECONDS = 5;

    private static boolean timerStarted = false;

    private static final Runnable timedUploadTask = new Runnable() {
        @Override
        public void run() {
            EventLogger.log("定时上报事件开始>>>>>");
            if (AppUtils.isDebug(GlobalApplicationUtils.getContext())) {
                EventLogger.log("剩余事件数量: " + EventDatabase.getInstance().queryEventCount());
            }
            // When handle() returns -201, the timer is not rescheduled and the flag is cleared.
            // The next addEvent then restarts it with a 60 second delay. Without a strategy the
            // timer keeps running.
            INetUploadStrategy strategy = PageStater.getStrategy();
            if (strategy != null && strategy.handle() == -201) {
                timerStarted = false;// 停止定时上报
            } else {
                TeaSafeThread.getInst().ensureTeaThreadLiteDelay(timedUploadTask, TIMER_INTERVAL_SECONDS * 1000L);
            }
        }
    };

    public static void scheduleTimedUpload(final long seconds) {
        // Prevents several timers from stacking. The first caller sets the first delay: 5 seconds
        // from init, or 60 from addEvent.
        if (timerStarted) return;
        timerStarted = true;

        TeaSafeThread.getInst().ensureTeaThreadLite(new Runnable() {
            @Override
            public void run() {
                TeaSafeThread.getInst().ensureTeaThreadLiteDelay(timedUploadTask, seconds * 1000L);
            }
        });
    }

    /**
     * 待上报事件缓冲区.
     * TeaThread 单线程执行，addEvent 和 flush 天然串行。
     */
    private static volatile EventBatch pendingEvents = new EventBatch();

    /**
     * 兜底上报是否已挂起.
     */
    private static volatile boolean fallbackScheduled = false;

    /**
     * 入队方法 — 在 TeaThread 中调用.
     *
     * <p>逻辑：
     * <ol>
     *   <li>直接追加到 pendingEvents</li>
     *   <li>攒满 BATCH_SIZE → 立即移交 + 触发上报</li>
     *   <li>没满且兜底未挂起 → 5秒后兜底上报</li>
     * </ol>
     * </p>
     */
    public static void addEvent(EventPayload payload) {
        // 追加到当前缓冲区
        pendingEvents.add(payload);
        // Restarts the timer if a -201 result stopped it; otherwise it does nothing.
        scheduleTimedUpload(TIMER_INTERVAL_SECONDS);

        int size = pendingEvents.size();

        if (size >= BATCH_SIZE) {
            // 攒满20条 → 移交并触发上报
            uploadPending();
            return;
        }

        // 没攒满 → 5秒后兜底上报
        if (!fallbackScheduled) {
            // Set before posting, so later events in the same window do not post more tasks. A
            // size-triggered upload does not clear it, so the pending task may later find an empty
            // buffer.
            fallbackScheduled = true;
            TeaSafeThread.getInst().ensureTeaThreadLiteDelay(fallbackUploadTask, FALLBACK_DELAY_SECONDS * 1000L);
        }
    }

    static void flush() {
        uploadPending();
    }

    /**
     * 交换缓冲区并执行上报 — 在 TeaThread 中调用.
     */
    private static void uploadPending() {
        INetUploadStrategy strategy = PageStater.getStrategy();

        // With no strategy, nothing is swapped, so events stay buffered until one is set.
        if (strategy != null) {
            swapAndFlush();
            strategy.handle();
        }
    }

    public static void swapAndFlush() {
        // 移交当前缓冲区，创建新缓冲区
        EventBatch toUpload = pendingEvents;
        pendingEvents = new EventBatch();
        EventDatabase.getInstance().insertEvents(toUpload);
    }

    /**
     * 兜底上报任务 — 在 TeaThread 中执行.
     */
    private static final Runnable fallbackUploadTask = new Runnable() {
        @Override
        public void run() {
            EventLogger.log("兜底上报事件开始>>>>>");
            // Cleared before uploading, so an event added during or after this run can schedule
            // the next fallback.
            fallbackScheduled = false;
            uploadPending();
        }
    };
}
