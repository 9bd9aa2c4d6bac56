/*
 * Builds a User-Agent string that is cached for the process, and checks whether the device has a
 * usable active network.
 */
package com.bytedance.sdk.adnet.game.http.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import okhttp3.internal.Version;

import java.util.Objects;

public class HttpUtils {
  /**
   * Empty means not yet computed; once set, every later call returns it without querying
   * WebSettings again.
   */
  private static String userAgentCache = "";
  public static <T> T checkNotNull(T object, String errorMessage) {
    return Objects.requireNonNull(object, errorMessage);
  }

  public static String getUserAgent(Context context) {
    if (!TextUtils.isEmpty(userAgentCache)) {
      return userAgentCache;
    }
    // OkHttp's own agent string stays the result if reading or escaping the platform agent throws,
    // for example when the property is null.
    String userAgent = Version.userAgent();
    try {
      String origin;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        try {
          origin = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) { // Fall back to the system property
          origin = System.getProperty("http.agent");
        }
      } else {
        origin = System.getProperty("http.agent");
      }
      StringBuffer sb = new StringBuffer();
      for (int i = 0, length = origin.length(); i < length; i++) {
        char c = origin.charAt(i);
        if (c <= '\u001f' || c >= '\u007f') {
          sb.append(String.format("\\u%04x", (int) c));
        } else {
          sb.append(c);
        }
      }
      userAgent = sb.toString();
    } catch (Throwable e) {
    }
    return userAgentCache = userAgent;
  }

  public static boolean isNetworkAvailable(boolean release) {
    // release is returned unchanged when there is no context or the connectivity query throws;
    // otherwise the result reflects the active network.
    boolean result = release;
    Context context = GlobalContext.getContext();
    if (context != null) {
      try {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = mConnectivityManager.getActiveNetworkInfo();
        if (net != null && net.isAvailable()) {
          result = true;
        } else {
          result = false;
        }
      } catch (Throwable e) {
      }
    }
    return result;
  }
}
