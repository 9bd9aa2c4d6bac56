package com.ss.union.game.sdk.common.activityresult.request;

import android.app.Fragment;
import android.os.Parcelable;

/**
 * A request that starts something whose result comes back to the given fragment.
 */
public interface Request extends Parcelable {
    /**
     * requestCode lets the result be matched back to fragment. Failures are thrown to the caller.
     */
    void execute(Fragment fragment, int requestCode) throws Exception;
}
