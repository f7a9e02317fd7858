/*
 * Minimal HTTP client. init must run first to set serverPath from the server_path string resource.
 * stringRequest then runs request on a shared cached thread pool, which reuses idle threads and
 * otherwise creates new ones without limit, and posts the result back through
 * CommonUtil.runOnUIThread. request never throws: every failure, including HTTP error statuses,
 * becomes null.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import mobile.manager.yitao.com.yitaoposproject.R;

public class HttpUtil {
    /** API base URL ending in "/". */
    public static String serverPath;
    private static final Executor executor = Executors.newCachedThreadPool();

    public interface ResponseListener {
        void responseListener(String response);
    }

    public static void init(Context context) {
        serverPath = context.getString(R.string.server_path);
    }

    /**
     * GET when params is null, otherwise a UTF-8 form POST. The listener runs on the main thread
     * with the body, or with null on any failure.
     */
    public static void stringRequest(Context context, final String url, final Map<String, String> params, final ResponseListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String body = request(url, params);
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.responseListener(body);
                    }
                });
            }
        });
    }

    private static String request(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            // Callers build query strings unencoded; this escapes spaces and non-ASCII text.
            conn = (HttpURLConnection) new URL(Uri.encode(url, ":/?&=%@+,;$")).openConnection();
            // 15 s to connect and 30 s to read; a timeout throws and yields null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Setting doOutput makes HttpURLConnection send a POST. A null value in params makes
            // URLEncoder throw, which also ends in null.
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws for status 400 and above, so error pages are never returned as
            // a body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("HttpUtil", url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
