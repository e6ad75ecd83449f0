/*
 * Sends one HTTP request with a body and returns the response text, encoding the body and decoding
 * the response with the same given charset.
 */
package com.dorrira.app.fzjh.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {
    public static class HttpResult {
        public String content;
    }

    public static HttpResult fzjhRequest(String url, String method, Map<String, String> headers, String charset,
                                         String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // A body is always written, so body must not be null.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(charset));
        }
        HttpResult result = new HttpResult();
        // getInputStream throws IOException for error statuses such as 404, so callers get an
        // exception and never the error body.
        try (InputStream in = connection.getInputStream()) {
            result.content = new String(in.readAllBytes(), charset);
        }
        return result;
    }
}
