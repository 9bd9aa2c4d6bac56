/*
 * Sends a JSON payload with an API-key header to a URL through the app's transport on whatever
 * thread runs it, then posts a notifier to the main thread so the listener is told there. Failure
 * code 0 means no network and 1 means the send threw.
 */
package applog.internal.core.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.apm.applog.AppLogInternal;
import com.bytedance.common.utility.NetworkUtils;

import applog.internal.core.net.HttpSender;

import java.util.HashMap;
import java.util.Map;

public class UploadTask implements Runnable {
    /**
     * Bound to the main looper, so notifiers run on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final UploadCallback listener;
    public String url;
    public String apiKey;
    public String payload;
    public Context context;

    public UploadTask(String apiUrl, String apiKey, String payload, UploadCallback listener, Context context) {
        this.url = apiUrl;
        this.apiKey = apiKey;
        this.payload = payload;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // Returns without sending; the listener gets code 0.
                mainHandler.post(new FailureNotifier(this, 0));
                return;
            }

            Map<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/json");
            header.put("X-APIKEY", apiKey);
            ((HttpSender) AppLogInternal.getTransport()).post(url, payload.getBytes(), header);
            // Reached only if the post call did not throw.
            mainHandler.post(new SuccessNotifier(this));
        } catch (Throwable t) {
            t.printStackTrace();
            // Any Throwable, including a failed cast of the transport, ends here with code 1.
            mainHandler.post(new FailureNotifier(this, 1));
        }
    }

}
