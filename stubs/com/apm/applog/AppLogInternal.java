// Stand-in for the analytics library's internals: its transport posts with HttpURLConnection and
// throws on a non-2xx answer; recorded items are kept in memory in order.
package com.apm.applog;

import applog.internal.core.net.HttpSender;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppLogInternal {
    public static final List<Object> records = new ArrayList<>();

    private static final HttpSender TRANSPORT = new HttpSender() {
        @Override
        public void post(String url, byte[] body, Map<String, String> headers) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new java.io.IOException("HTTP " + code + " from " + url);
                }
            } finally {
                connection.disconnect();
            }
        }
    };

    public static Object getTransport() {
        return TRANSPORT;
    }

    public static void record(Object record) {
        synchronized (records) {
            records.add(record);
        }
    }
}
