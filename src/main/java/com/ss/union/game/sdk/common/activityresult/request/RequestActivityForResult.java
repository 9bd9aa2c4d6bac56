/*
 * Wraps an Intent and an optional options Bundle as a Parcelable request whose execute starts the
 * activity for a result from the given Fragment. writeToParcel stores the intent and then the
 * options. CREATOR rebuilds an instance through the private Parcel constructor, reading them back
 * in that same order.
 */
package com.ss.union.game.sdk.common.activityresult.request;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 包装Intent和Bundle
 */
public class RequestActivityForResult implements Request {
    /**
     * createFromParcel and newArray only forward to parseParcel and newTypedArray, so those two
     * hold the actual rebuild logic.
     */
    public static final Parcelable.Creator<RequestActivityForResult> CREATOR = new Parcelable.Creator<RequestActivityForResult>() {
        public RequestActivityForResult parseParcel(Parcel source) {
            return new RequestActivityForResult(source);
        }

        public RequestActivityForResult[] newTypedArray(int size) {
            return new RequestActivityForResult[size];
        }

        @Override
        public RequestActivityForResult createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public RequestActivityForResult[] newArray(int size) {
            return newTypedArray(size);
        }
    };
    private final Intent intent;
    private Bundle options;

    public RequestActivityForResult(Intent intent, Bundle options) {
        this.intent = intent;
        this.options = options;
    }

    private RequestActivityForResult(Parcel in) {
        // Reads must follow the write order in writeToParcel, intent first and options second, or
        // the two values would come back swapped.
        this((Intent) in.readParcelable(Intent.class.getClassLoader()), (Bundle) in.readParcelable(Bundle.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void execute(Fragment fragment, int requestCode) throws Exception {
        // The request code is given by the caller, so the fragment's result callback can tell this
        // launch apart from others.
        fragment.startActivityForResult(this.intent, requestCode, this.options);
    }

    public Intent getIntent() {
        return this.intent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.intent, flags);
        dest.writeParcelable(this.options, flags);
    }
}
