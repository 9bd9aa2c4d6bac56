/*
 * A callback that is handed the new Configuration after a configuration change.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.content.res.Configuration;

public interface IConfigurationChangedListener {
    void onConfigurationChanged(Configuration newConfig);
}
