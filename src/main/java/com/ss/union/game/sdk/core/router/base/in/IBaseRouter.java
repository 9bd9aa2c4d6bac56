/*
 * Generic registration and removal of a router implementation of type T.
 */
package com.ss.union.game.sdk.core.router.base.in;

public interface IBaseRouter<T> {
    void register(T router);

    void unRegister(T router);
}
