/*
 * When a banner image has loaded, asks the more-games adapter to redraw so that the gallery shows
 * the new image.
 */
package com.daldavel.hub.activity;

/** Refreshes the more-games gallery when one of its banners has arrived. */
public class ImageLoadListener {
    private final MoreGamesGalleryAdapter adapter;

    public ImageLoadListener(MoreGamesGalleryAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * notifyDataSetChanged must be called on the UI thread.
     */
    public void onImageLoaded() {
        adapter.notifyDataSetChanged();
    }
}
