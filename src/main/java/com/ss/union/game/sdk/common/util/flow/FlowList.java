/*
 * Runs queued FlowItems one at a time, in the order they were added with then. start calls runNext
 * once. Each item's finish calls notifyItemFinished, which tells the listener and posts the next
 * runNext to the main looper, so the next item begins on the main thread. Items are removed from
 * the list as they start, and when none remain the listener gets onFinish.
 */
package com.ss.union.game.sdk.common.util.flow;

import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 实现流程流转操作
 */
public class FlowList {

    /**
     * 操作项目列表
     */
    private List<FlowItem> items = new LinkedList<>();

    /**
     * Set by start and never reset in this class, so start has an effect only once per instance.
     */
    private boolean running = false;

    private IFlowListener listener;

    private Handler handler;

    public FlowList() {
        handler = new Handler(Looper.getMainLooper());
    }

    private void runNext() {
        if (items.size() > 0) {
            FlowItem item = items.remove(0);
            LogUtils.log("FLowList","Start Item " + item.toString());
            if(listener != null) {
                listener.onItemStart(item);
            }
            item.doIt();
        } else {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    /**
     * 外部不可调用（不需要）
     */
    void notifyItemFinished(FlowItem item) {
        if (listener != null) {
            listener.onItemFinish(item);
        }
        // Posting rather than calling runNext directly lets the finishing item's call return
        // before the next doIt runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                runNext();
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    public FlowList register(IFlowListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if(!running) {
            running = true;

            if (listener != null) {
                listener.onStart();
            }
            runNext();
        }
    }

    public FlowList then(FlowItem item) {
        if (item != null) {
            item.setOwner(this);
            items.add(item);
        }
        return this;
    }

    public interface IFlowListener {
        void onStart();
        void onItemStart(FlowItem item);
        void onItemFinish(FlowItem item);
        void onFinish();
    }

    public static abstract class FlowListenerAdapter implements IFlowListener {
        @Override
        public void onStart() {}
        @Override
        public void onItemFinish(FlowItem item) {}
        @Override
        public void onItemStart(FlowItem item) {}
        @Override
        public void onFinish() {}
    }
}
