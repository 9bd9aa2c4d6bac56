/*
 * A FileProvider subclass that adds no behaviour and inherits all its file-sharing logic.
 */
package com.ss.union.game.sdk.core.provider;

import android.support.v4.content.FileProvider;

public class LGCommonFileProvider extends FileProvider {
}
