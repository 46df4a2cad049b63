package com.daldavel.hub.httpclient;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.daldavel.hub.activity.ImageLoadListener;
import com.daldavel.hub.api.resource.LocalStorage;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images by URL: from the image cache when it holds them, else the default image while the
 * image is fetched into the cache off the UI thread. A fetched image goes to the view whose tag
 * still holds its URL, and the listener hears of it.
 */
public class ImageLoader {
    private final int defaultImage;
    private final String cacheDir;
    private final ImageLoadListener listener;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());

    public ImageLoader(Activity activity, int defaultImage, String cacheDir, ImageLoadListener listener) {
        this.defaultImage = defaultImage;
        this.cacheDir = cacheDir;
        this.listener = listener;
    }

    public void bindImage(final String url, final Activity activity, final ImageView imageView) {
        final File file = LocalStorage.getCacheFile(activity, cacheDir, url);
        if (file.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            return;
        }
        imageView.setImageResource(defaultImage);
        if (executor.isShutdown() || !loading.add(url)) {
            return;
        }
        executor.execute(new Runnable() {
            public void run() {
                try {
                    HttpClient.getRosemaryHttp().download(url, file);
                } catch (IOException e) {
                    return;
                } finally {
                    loading.remove(url);
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (executor.isShutdown()) {
                            return;
                        }
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                        }
                        listener.onImageLoaded();
                    }
                });
            }
        });
    }

    /** Stops fetching; the loader can't be used afterwards. */
    public void destroy() {
        executor.shutdownNow();
    }
}
