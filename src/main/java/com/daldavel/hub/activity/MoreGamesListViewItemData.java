/*
 * Plain holder for one more-games entry, filled from the server's JSON by ActivityGroupGames.
 */
package com.daldavel.hub.activity;

/** One game of the more-games list. */
public class MoreGamesListViewItemData {
    public String gameId;
    public String title;
    public String description;
    public String imageUrl;
    public String iconUrl;
    public String linkUrl;
}
