package com.bytedance.sdk.adtnc.g;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class e {
  private String b( String content,  String encoding) {
    // A null encoding falls back to ISO-8859-1; an unknown name is rethrown as
    // IllegalArgumentException.
    String enc = encoding != null ? encoding : "ISO-8859-1";
    try {
      return URLEncoder.encode(content, enc);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public String a() {
    // With no parameters the base URL is returned as is, even when null.
    if (a.isEmpty()) return b;

    String query = a(a, "UTF-8");
    if (b == null || b.length() == 0) return query;

    //考虑baseUrl是否已含param
    boolean hasQuery = b.indexOf('?') >= 0;
    return b + (hasQuery ? '&' : '?') + query;
  }

  @Override
  public String toString() {
    return a();
  }

  private final Map<String, List<String>> a = new LinkedHashMap<String, List<String>>();
  private String b = null;

  public e() {
  }

  public e( String baseUrl) {
    this.b = baseUrl;
  }

  /**
   * 按指定的字符编码把参数拼成查询串，没有值的参数只写参数名。
   *
   * @param params   Map&lt;String,List&lt;String&gt;&gt;参数名与参数值
   * @param enc      字符编码名称，为null时使用ISO-8859-1
   * @return String类型的查询串
   */
  public String a( Map<String,List<String>> params,  String enc) {
    StringBuilder buf = new StringBuilder();
    for (Map.Entry<String, List<String>> params1 : params.entrySet()) {
      String name = b(params1.getKey(), enc);
      List<String> values = params1.getValue();
      // A key whose list is null or empty writes nothing, not even its name.
      if (values != null && values.size() > 0) {
        for (String value : values) {
          String vs = value != null ? b(value, enc) : "";

          if (buf.length() > 0) buf.append("&");
          buf.append(name);
          // An empty value writes only the name, e.g. {k:[""]} gives "k".
          if (!vs.isEmpty()) buf.append("=").append(vs);
        }
      }
    }
    return buf.toString();
  }

  /**
   * 添加参数
   */
  public void a( String key,  double value) {
    List<String> list = a.get(key);
    if (list == null) list = new LinkedList<String>();

    list.add(String.valueOf(value));
    // Repeated keys append to one list, so k=1 then k=2 yields "k=1&k=2"; keys keep first-add
    // order.
    a.put(key, list);
  }

  /**
   * 添加参数
   */
  public void a( String key,  int value) {
    List<String> list = a.get(key);
    if (list == null) list = new LinkedList<String>();

    list.add(String.valueOf(value));
    a.put(key, list);
  }

  /**
   * 添加参数
   */
  public void a( String key,  String value) {
    List<String> list = a.get(key);
    if (list == null) list = new LinkedList<String>();

    // A null value is stored as the text "null", so it goes out as k=null rather than a bare name.
    list.add(String.valueOf(value));
    a.put(key, list);
  }
}
