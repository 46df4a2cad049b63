/*
 * Keeps the game's options map and answers whether the Games tab is on.
 */
package com.daldavel.hub.api;

import android.app.Activity;

import java.util.HashMap;

/**
 * The game's settings for the hub. Of them the hub reads the options: "enableMoreGames" (Boolean)
 * turns the Games tab off when false.
 */
public class CSHubSettings {
    public static final String OPTION_ENABLE_MORE_GAMES = "enableMoreGames";

    private final HashMap<String, Object> options;

    public CSHubSettings(Activity activity, String gameIndex, String appId, HashMap<String, Object> options) {
        this.options = options;
    }

    /**
     * Only an explicit Boolean.FALSE turns the tab off; a missing key, null, true or the string
     * "false" all give true.
     */
    public boolean isEnableMoreGames() {
        return !Boolean.FALSE.equals(options.get(OPTION_ENABLE_MORE_GAMES));
    }
}
