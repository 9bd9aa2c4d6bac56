/*
 * Issues a GET whose successful body is streamed into the given file instead of being read as
 * text. The callback form reports progress per chunk on the main thread; the synchronous form
 * returns a NetResponse whose data is that file.
 */
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.io.File;

import okhttp3.Request;

/**
 * A GET whose body can be streamed into a file, with progress.
 */
public class OkDownloadBuilder extends NetBuilder<OkDownloadBuilder> {
    @Override
    protected void method(Request.Builder builder) {
        builder.get();
    }

    public void download(File file, NetCallback<File, OkDownloadBuilder> callback) {
        enqueue(FILE, file, callback);
    }

    public NetResponse<File, OkDownloadBuilder> download(File file) {
        return execute(FILE, file);
    }
}
