/*
 * Stores string values in one private SharedPreferences file, writing each batch with commit. It
 * also maps image URLs to files in a folder under the cache directory, naming each file by the MD5
 * of its URL. CSHubInternal and TempUser keep their keys here, and ImageLoader and RosemaryHttp
 * share the cache path.
 */
package com.daldavel.hub.api.resource;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldavel.hub.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The hub's key-value store on the device, and its image cache. */
public class LocalStorage {
    /** The folder, under the app's cache folder, that holds downloaded images. */
    public static final String IMAGE_CACHE_DIR = "hub_image_cache";

    /**
     * Every hub key shares this one file, so keys from different callers must not collide.
     */
    private static final String PREFERENCES = "hub_local_storage";

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The stored value, or null. */
    public static String getDataValueWithKey(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void setHashValueWithKey(Context context, HashMap<String, String> kvp) {
        SharedPreferences.Editor editor = preferences(context).edit();
        for (Map.Entry<String, String> entry : kvp.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit writes synchronously and applies all entries together, so a read straight
        // afterwards sees them; the calling thread waits on the disk.
        editor.commit();
    }

    public static void removeDataValueWithKey(Context context, String... keys) {
        SharedPreferences.Editor editor = preferences(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    /** Where the image at url is cached. */
    public static File getCacheFile(Context context, String cacheDir, String url) {
        // Naming by the MD5 of the URL's bytes maps one URL to one file name whatever characters
        // it holds. The folder itself is not created here.
        return new File(new File(context.getCacheDir(), cacheDir), Util.getMD5Hash(url.getBytes()));
    }
}
