/*
 * Collects query parameters, each name keeping its values in insertion order, and appends them
 * UTF-8 encoded to an optional base URL when build or toString is called. A base that already
 * holds a '?' gets the query after '&' instead.
 */
package com.bytedance.sdk.adtnc.config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class QueryUrlBuilder {
  private String encode( String content,  String encoding) {
    // URLEncoder turns spaces into '+' and escapes reserved characters; an unknown encoding name
    // becomes an unchecked IllegalArgumentException.
    String enc = encoding != null ? encoding : "ISO-8859-1";
    try {
      return URLEncoder.encode(content, enc);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public String build() {
    // With no parameters the base comes back unchanged, even when it is null.
    if (queryParams.isEmpty()) return baseUrl;

    String query = toQueryString(queryParams, "UTF-8");
    if (baseUrl == null || baseUrl.length() == 0) return query;

    //考虑baseUrl是否已含param
    boolean hasQuery = baseUrl.indexOf('?') >= 0;
    return baseUrl + (hasQuery ? '&' : '?') + query;
  }

  @Override
  public String toString() {
    return build();
  }

  private final Map<String, List<String>> queryParams = new LinkedHashMap<String, List<String>>();
  private String baseUrl = null;

  public QueryUrlBuilder() {
  }

  public QueryUrlBuilder( String baseUrl) {
    this.baseUrl = baseUrl;
  }

  /**
   * 按指定的字符编码把参数拼成查询串，没有值的参数只写参数名。
   *
   * @param params   Map&lt;String,List&lt;String&gt;&gt;参数名与参数值
   * @param enc      字符编码名称，为null时使用ISO-8859-1
   * @return String类型的查询串
   */
  public String toQueryString( Map<String,List<String>> params,  String enc) {
    StringBuilder buf = new StringBuilder();
    for (Map.Entry<String, List<String>> entry : params.entrySet()) {
      String name = encode(entry.getKey(), enc);
      List<String> values = entry.getValue();
      if (values != null && values.size() > 0) {
        for (String value : values) {
          // A null value, or one that encodes to empty, writes only the name, so a value "" for
          // "k" yields "k"; an empty value list writes nothing for its name.
          String vs = value != null ? encode(value, enc) : "";

          if (buf.length() > 0) buf.append("&");
          buf.append(name);
          if (!vs.isEmpty()) buf.append("=").append(vs);
        }
      }
    }
    return buf.toString();
  }

  /**
   * 添加参数
   */
  public void addParam( String key,  double value) {
    List<String> list = queryParams.get(key);
    if (list == null) list = new LinkedList<String>();

    // Doubles print through String.valueOf, so 2 becomes "2.0".
    list.add(String.valueOf(value));
    queryParams.put(key, list);
  }

  /**
   * 添加参数
   */
  public void addParam( String key,  int value) {
    List<String> list = queryParams.get(key);
    if (list == null) list = new LinkedList<String>();

    list.add(String.valueOf(value));
    queryParams.put(key, list);
  }

  /**
   * 添加参数
   */
  public void addParam( String key,  String value) {
    List<String> list = queryParams.get(key);
    if (list == null) list = new LinkedList<String>();

    // String.valueOf turns a null value into the text "null", not an empty one.
    list.add(String.valueOf(value));
    queryParams.put(key, list);
  }
}
