/*
 * Feeds a Gallery with banner images for a list of games and repeats the list so that scrolling
 * seems endless. getCount reports 100 times the item count, and getView, getItem and getItemId
 * fold any position back with a modulo. Each cell is a fixed-width ImageView whose image is bound
 * through one shared ImageLoader, which reports to an ImageLoadListener holding this adapter.
 * destroy tears down the views, the loader and the item data, and afterwards listData and
 * imageLoader are null.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.daldavel.hub.R;
import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.httpclient.ImageLoader;
import com.daldavel.hub.util.Util;

import java.util.ArrayList;

public class MoreGamesGalleryAdapter extends BaseAdapter {

    /**
     * The cell width, in pixels, passed to Gallery.LayoutParams; the height fills the parent.
     */
    static final int galleryItemWidth = 226;

    /**
     * Stored as the view's tag so that a reused cell gets its ImageView back without a cast or
     * lookup.
     */
    private class ViewHolder {
        ImageView imageView;
    }

    public ArrayList<MoreGamesListViewItemData> listData;
    public ImageLoader imageLoader;

    private Activity mHostActivity;

    public MoreGamesGalleryAdapter(Activity activity) {
        super();
        
        mHostActivity = activity;
        listData = new ArrayList<MoreGamesListViewItemData>();
        imageLoader = null;

        // set default values for this
        // Activity's window
        TypedArray styleType = mHostActivity.obtainStyledAttributes(R.styleable.GalleryTheme);
        styleType.recycle();

        imageLoader = new ImageLoader(mHostActivity, Resource.R("R.drawable.state_games_smallbanner_onload"),
                LocalStorage.IMAGE_CACHE_DIR, new ImageLoadListener(this));
    }

    /**
     * For each real item index, gets a view from getView with nothing to reuse, clears its holder
     * and tag and recycles it, then destroys the loader and nulls every field of each item before
     * clearing the list.
     */
    public void destroy() {
        final int size = listData.size();
        View view;
        for (int i = 0; i < size; ++i) {
            view = getView(i, null, null);
    
            if ( view!=null ) 
            {
                try {
                    ViewHolder holder = (ViewHolder)view.getTag();
                    if ( holder!=null ) 
                    {
                        holder.imageView = null;
                    }
                } catch (Exception e) {
                }
                view.setTag(null);
                Util.recursiveRecycle(view);
            }
        }

        //clear
        imageLoader.destroy();
        imageLoader = null;
        
        int listDataSize = listData.size();
        MoreGamesListViewItemData moreGamesListViewItemData;
        for(int j = 0;j<listDataSize ; j++)
        {
            moreGamesListViewItemData = listData.get(j);
            
            //clear
            moreGamesListViewItemData.title = null;
            moreGamesListViewItemData.gameId = null;
            moreGamesListViewItemData.imageUrl = null;
            moreGamesListViewItemData.linkUrl = null;
            moreGamesListViewItemData.description = null;
            moreGamesListViewItemData.iconUrl = null;
        }
        
        listData.clear();
        listData = null;
        mHostActivity = null;
    }

    /**
     * Example: with 4 games this reports 400 positions, and position 6 shows item 6 % 4 = 2.
     */
    @Override
    public int getCount() {
        // 무한 스크롤 지원
        return listData.size() * 100;
    }

    public MoreGamesListViewItemData getItem(int index) {
        int itemCount = listData.size();
        return listData.get(index % itemCount);
    }

    public long getItemId(int index) {
        int itemCount = listData.size();

        // An empty list returns 0 and avoids a modulo by zero; otherwise copies of the same item
        // share one id.
        return 0 == itemCount ? 0 : index % itemCount;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        View resultView;
        ViewHolder holder = null;

        int count = listData.size();
        // Folding the index once keeps both getItem calls below in range, e.g. 205 with 3 items
        // becomes 1.
        index = index % count;

        if (view == null) {
            resultView = new ImageView(mHostActivity);
            holder = new ViewHolder();

            Gallery.LayoutParams params = new Gallery.LayoutParams(galleryItemWidth, Gallery.LayoutParams.MATCH_PARENT);

            resultView.setLayoutParams(params);
            ((ImageView) resultView).setScaleType(ImageView.ScaleType.FIT_CENTER);
            ((ImageView) resultView).setBackgroundResource(Resource.R("R.color.HubClear"));

            holder.imageView = (ImageView) resultView;
            resultView.setTag(holder);
        } else {
            resultView = view;
            // A reused view is expected to carry the ViewHolder set in the branch above.
            holder = (ViewHolder) resultView.getTag();
        }

        // The URL replaces any earlier tag on the ImageView before bindImage, so the view records
        // which image it now stands for.
        holder.imageView.setTag(getItem(index).imageUrl);
        imageLoader.bindImage(getItem(index).imageUrl, mHostActivity, holder.imageView);

        return resultView;
    }
}
