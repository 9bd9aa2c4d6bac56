/*
 * Converts OkHttp responses into plain strings, header maps and org.json values, and supplies
 * common media types. The body, header and JSON helpers return an empty string, an empty map or
 * null instead of throwing when input is missing or unreadable.
 */
package com.bytedance.sdk.adnet.game.http.util;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseUtils {
  /**
   * JSON MIME type.
   */
  public static final MediaType JSON_MEDIA_TYPE = MediaType.parse(
          "application/json; charset=utf-8");

  /**
   * TEXT MIME type.
   */
  public static final MediaType TEXT_MEDIA_TYPE = MediaType.parse(
          "text/plain; charset=utf-8");

  /**
   * Stream MIME type.
   */
  public static final MediaType OCTET_STREAM_MEDIA_TYPE =
          MediaType.parse("application/octet-stream");

  /**
   * Form Data MIME type.
   */
  public static final MediaType FORM_MEDIA_TYPE =
          MediaType.parse("application/x-www-form-urlencoded");
  /**
   * string() reads and consumes the whole body; a null body or a read failure yields "".
   */
  public static String readBodyString(ResponseBody body) {
    String str = "";
    try {
      if (body != null) {
        str = body.string();
      }
    } catch (Throwable e) {
    }
    return str;
  }

  public static Map<String, String> headersToMap(Response mResponse) {
    Map<String, String> headers;
    if (mResponse != null && mResponse.headers() != null) {
      headers = new HashMap<String, String>();
      for (int i = 0, size = mResponse.headers().size(); i < size; i++) {
        // Duplicate header names keep only the last value, e.g. two Set-Cookie headers leave the
        // second one.
        headers.put(mResponse.headers().name(i), mResponse.headers().value(i));
      }
    } else {
      headers = new HashMap<String, String>();
    }
    return headers;
  }

  /**
   * Gives null both for null input and for text that is not a JSON object.
   */
  public static JSONObject parseJsonObject(String data) {
    JSONObject object = null;
    try {
      if (data != null) {
        object = new JSONObject(data);
      }
    } catch (Throwable e) {
    }
    return object;
  }

  public static String readBodyIfText(ResponseBody body) {
    String str = "";
    if (body != null) {
      MediaType type = body.contentType();
      if (type != null) {
        String contentTypeStr = type.toString();
        if (contentTypeStr != null) {
          contentTypeStr = contentTypeStr.toLowerCase();
          // Binary-looking types such as "image/png" return "" without consuming the body; a body
          // with no content type is read as text.
          if (contentTypeStr.contains("audio")
                  || contentTypeStr.contains("video")
                  || contentTypeStr.contains("pdf")
                  || contentTypeStr.contains("image")
                  || contentTypeStr.contains("android.package")
          ) {
            return str;
          }
        }
      }
      str = readBodyString(body);
    }
    return str;
  }

  /**
   * Same contract as parseJsonObject, for a top-level JSON array.
   */
  public static JSONArray parseJsonArray(String data) {
    JSONArray array = null;
    try {
      if (data != null) {
        array = new JSONArray(data);
      }
    } catch (Throwable e) {
    }
    return array;
  }

  public static MediaType getMediaType(String filePath) {
    // filePath must not be null; '#' is dropped before the extension lookup, and a name the
    // platform map does not recognize falls back to application/octet-stream.
    String fileMapType = URLConnection.getFileNameMap().getContentTypeFor(filePath.replace("#", ""));
    if (fileMapType == null) {
      return ResponseUtils.OCTET_STREAM_MEDIA_TYPE;
    } else {
      return MediaType.parse(fileMapType);
    }
  }
}
