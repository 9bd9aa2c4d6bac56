/*
 * A step run by a FlowList, which sets its owner when the step is added; subclasses do their work
 * in doIt and call finish, which reports to the owner only once.
 */
package com.ss.union.game.sdk.common.util.flow;

public abstract class FlowItem {

    private FlowList owner;

    private boolean finished = false;

    void setOwner(FlowList owner) {
        this.owner = owner;
    }

    /**
     * 项目具体操作开启时回调
     */
    public abstract void doIt();

    /**
     * 结束自身
     */
    protected void finish() {
        if (!finished) {
            finished = true;
            owner.notifyItemFinished(this);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
