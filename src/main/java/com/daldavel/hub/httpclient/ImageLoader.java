/*
 * bindImage serves a cached file at once; otherwise it shows the default image, records the view
 * in waiting and runs a download on a two-thread pool. The result comes back through
 * runOnUiThread, which takes the URL's waiting list, decodes the file into each view whose tag is
 * that URL and calls the listener. Callers must set each view's tag to its URL, or that view never
 * gets the image. destroy shuts the pool down.
 */
package com.daldavel.hub.httpclient;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.daldavel.hub.activity.ImageLoadListener;
import com.daldavel.hub.api.resource.LocalStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images by URL: from the image cache when it holds them, else the default image while the
 * image is fetched into the cache off the UI thread. A fetched image goes to each view waiting for
 * it whose tag still holds its URL, and the listener hears of it.
 */
public class ImageLoader {
    /**
     * The resource id shown while an image is not cached.
     */
    private final int defaultImage;
    /**
     * The folder under the app's cache directory, handed to LocalStorage.getCacheFile.
     */
    private final String cacheDir;
    private final ImageLoadListener listener;
    /**
     * At most two downloads run at once, and any more wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /** The views waiting for each URL that is being fetched; used on the UI thread only. */
    private final HashMap<String, ArrayList<ImageView>> waiting = new HashMap<String, ArrayList<ImageView>>();

    /**
     * The activity argument is not kept; bindImage takes its own.
     */
    public ImageLoader(Activity activity, int defaultImage, String cacheDir, ImageLoadListener listener) {
        this.defaultImage = defaultImage;
        this.cacheDir = cacheDir;
        this.listener = listener;
    }

    /** Called on the UI thread. */
    public void bindImage(final String url, final Activity activity, ImageView imageView) {
        // Every view asking for the same URL maps to the same file.
        final File file = LocalStorage.getCacheFile(activity, cacheDir, url);
        if (file.exists()) {
            // Decoded on the UI thread on every hit; the Bitmap is not kept in memory.
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            return;
        }
        imageView.setImageResource(defaultImage);
        // A URL already being fetched just gains the view, so one download serves all of them.
        if (waiting.containsKey(url)) {
            waiting.get(url).add(imageView);
            return;
        }
        // After destroy the view keeps the default image and no download starts.
        if (executor.isShutdown()) {
            return;
        }
        // Recorded before execute, so a later call for the same URL, also on the UI thread, joins
        // this list.
        waiting.put(url, new ArrayList<ImageView>(Collections.singletonList(imageView)));
        executor.execute(new Runnable() {
            public void run() {
                boolean loaded = true;
                try {
                    // Blocks this pool thread. download writes through a .part file, so the cache
                    // file appears only when it is complete.
                    HttpClient.getRosemaryHttp().download(url, file);
                } catch (IOException e) {
                    loaded = false;
                }
                final boolean done = loaded;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Removed even on failure, so the next bindImage for this URL tries the
                        // download again.
                        ArrayList<ImageView> views = waiting.remove(url);
                        // A failed download leaves the default image in place; after destroy, the
                        // views and the listener are left alone.
                        if (!done || executor.isShutdown()) {
                            return;
                        }
                        for (ImageView view : views) {
                            // A recycled view now tagged with another URL is skipped, for example
                            // a list row that has scrolled to a new image.
                            if (url.equals(view.getTag())) {
                                view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                            }
                        }
                        // Called once per download, not once per view.
                        listener.onImageLoaded();
                    }
                });
            }
        });
    }

    /** Stops fetching; the loader can't be used afterwards. */
    public void destroy() {
        // shutdownNow interrupts running downloads and drops queued ones; the callbacks of running
        // downloads find the executor shut down and do nothing.
        executor.shutdownNow();
    }
}
