/*
 * Sends each hub request as a UTF-8 form POST to CSHubInternal's server URL plus the action name,
 * and parses the reply with User.toMap. Every failure is folded into a result of "-1". It also
 * downloads files through a temporary .part file. Both paths share open and read for timeouts and
 * status checks, and every call blocks on the network.
 */
package com.daldavel.hub.httpclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.internal.CSHubInternal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Talks to the hub server: each request is a form POST to the server's URL plus the action, and
 * each reply a JSON object. Requests block, so they run off the UI thread.
 */
public class RosemaryHttp {
    /** What a request answers when the server can't be reached; "resultmsg" has no "code|text". */
    static final String OFFLINE = "offline";

    /**
     * Sends action with params (name, value, name, value...; a null value is left out), signed
     * with user's session when user is not null. A failed connection gives result "-1".
     */
    public HashMap<String, Object> request(String action, CurrentUser user, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            // The session goes first, as uid and sessionkey; a user with null fields sends both
            // empty.
            if (user != null) {
                body.append("uid=").append(encode(user.uid)).append("&sessionkey=").append(encode(user.sessionkey));
            }
            // Walks the params in pairs, and a trailing name without a value is dropped:
            // ("a","1","b",null,"c") sends only &a=1.
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i + 1] != null) {
                    // Names go in as given and only values are URL-encoded; with no user, the body
                    // begins with '&'.
                    body.append('&').append(params[i]).append('=').append(encode(params[i + 1]));
                }
            }
            // The action is appended directly to the server URL, so that URL must end where an
            // action name can follow.
            HttpURLConnection connection = open(CSHubInternal.getInstance().getServerURL() + action);
            // With doOutput set, HttpURLConnection sends the request as a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // A status other than 200, an unreadable body or text that is not JSON throws and
            // becomes the offline reply below.
            return User.toMap(new JSONObject(new String(read(connection), "UTF-8")));
        } catch (Exception e) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("result", "-1");
            map.put("resultmsg", OFFLINE);
            return map;
        }
    }

    /** The image at url as the image cache holds it, or null. */
    public Bitmap getCachedBitmap(String url) {
        // Looks in IMAGE_CACHE_DIR only; an ImageLoader given another cacheDir stores its files
        // elsewhere.
        File file = LocalStorage.getCacheFile(CSHubInternal.getInstance().getMainActivity(), LocalStorage.IMAGE_CACHE_DIR, url);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Fetches url into file; the file appears whole or not at all. */
    public void download(String url, File file) throws IOException {
        // The whole body is read into memory before any file is touched.
        byte[] data = read(open(url));
        file.getParentFile().mkdirs();
        // Written beside the target and then renamed, so a reader never sees a half-written file.
        File part = new File(file.getPath() + ".part");
        FileOutputStream out = new FileOutputStream(part);
        out.write(data);
        out.close();
        // renameTo returns false rather than throwing, and that becomes an IOException so the
        // caller treats it as a failed download.
        if (!part.renameTo(file)) {
            throw new IOException("Can't write " + file);
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 5 s to connect and 15 s between reads; a timeout throws an IOException.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(15000);
        return connection;
    }

    private static byte[] read(HttpURLConnection connection) throws IOException {
        // Any status but 200, even another 2xx code, throws.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, and the loop stops at any count not above 0.
        for (int n; (n = in.read(buffer)) > 0;) {
            data.write(buffer, 0, n);
        }
        in.close();
        return data.toByteArray();
    }

    private static String encode(String value) throws IOException {
        // Null becomes an empty value, so a session without a key sends "sessionkey=" with nothing
        // after it.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
