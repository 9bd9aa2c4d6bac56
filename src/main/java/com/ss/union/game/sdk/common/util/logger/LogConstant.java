/*
 * Declares no members; implementing it adds nothing to a class.
 */
package com.ss.union.game.sdk.common.util.logger;

public interface LogConstant {
}
