/*
 * Shows the server's more-games entries in a Gallery and opens an entry's link on tap. onCreate
 * sets up the gallery, fetches the list with moreGames on a worker thread and appends the entries
 * to the adapter on the UI thread. onDestroy releases the adapter. moreGames turns the JSON array
 * under the reply's "games" into MoreGamesListViewItemData objects.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.daldavel.hub.httpclient.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** The Games tab: a gallery of the server's more-games banners; a tap opens the game's link. */
public class ActivityGroupGames extends Activity {
    private MoreGamesGalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new MoreGamesGalleryAdapter(this);
        Gallery gallery = new Gallery(this);
        gallery.setAdapter(adapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An entry without linkUrl has an empty string there, so the intent gets an empty
                // URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.getItem(position).linkUrl)));
            }
        });
        setContentView(gallery);
        new Thread(new Runnable() {
            public void run() {
                final ArrayList<MoreGamesListViewItemData> games = moreGames();
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Skips the update when the adapter holds no list.
                        if (adapter.listData != null) {
                            adapter.listData.addAll(games);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fetch thread is not stopped here, so its UI post may still run after this.
        adapter.destroy();
    }

    /** The server's more-games list; empty when it can't be had. */
    private static ArrayList<MoreGamesListViewItemData> moreGames() {
        ArrayList<MoreGamesListViewItemData> games = new ArrayList<MoreGamesListViewItemData>();
        HashMap<String, Object> reply = HttpClient.getRosemaryHttp().request("moregames", null);
        // A reply without a "games" array leaves the loop at once and yields an empty list.
        JSONArray array = (JSONArray) reply.get("games");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject game = array.optJSONObject(i);
            MoreGamesListViewItemData item = new MoreGamesListViewItemData();
            // optString gives an empty string for a missing key, so these fields are never null.
            item.gameId = game.optString("gameId");
            item.title = game.optString("title");
            item.description = game.optString("description");
            item.imageUrl = game.optString("imageUrl");
            item.linkUrl = game.optString("linkUrl");
            games.add(item);
        }
        return games;
    }
}
