/*
 * Builds a GET URL from a base and URL-encoded query parameters, sends it with optional request
 * headers and returns the whole body as UTF-8 text in an HttpRespons. Network and HTTP failures
 * reach the caller as IOException.
 */
package ej.easyjoy.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HttpURLConnection GET; goes through the JVM's proxy settings like any URL connection.
 */
public class HttpRequester {

    public HttpRespons sendGet(String urlString, Map<String, String> params, Map<String, String> headers) throws IOException {
        StringBuilder url = new StringBuilder(urlString);
        if (params != null && params.size() > 0) {
            // The first joiner is "?" if the base has no query yet and "&" otherwise; for example,
            // "a?x=1" plus {y: 2} gives "a?x=1&y=2".
            String sep = urlString.contains("?") ? "&" : "?";
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                sep = "&";
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        conn.setRequestMethod("GET");
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        try {
            // For an error status getInputStream throws, so no HttpRespons is built.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            HttpRespons respons = new HttpRespons();
            // The body is decoded as UTF-8 whatever charset the server declares.
            respons.content = out.toString("UTF-8");
            return respons;
        } finally {
            // Runs both after a full read and when an exception leaves the try.
            conn.disconnect();
        }
    }
}
