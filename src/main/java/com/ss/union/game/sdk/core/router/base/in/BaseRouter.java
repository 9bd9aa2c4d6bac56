/*
 * Holds one delegate in router; register replaces it, and unRegister nulls it whatever argument is
 * passed.
 */
package com.ss.union.game.sdk.core.router.base.in;

public abstract class BaseRouter<T> implements IBaseRouter<T> {
    protected T router;

    @Override
    public void register(T router) {
        this.router = router;
    }

    @Override
    public void unRegister(T router) {
        this.router = null;
    }
}
