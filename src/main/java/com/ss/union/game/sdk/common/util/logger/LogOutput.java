/*
 * Package-private sink that takes one already formatted line together with its level and tag.
 */
package com.ss.union.game.sdk.common.util.logger;

interface LogOutput {
    void write(int level, String tag, String text);
}
