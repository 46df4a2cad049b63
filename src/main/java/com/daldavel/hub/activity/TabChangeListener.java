/*
 * Remembers the index of the selected tab so that, on each change, updateTabEffects gets both the
 * old and the new index.
 */
package com.daldavel.hub.activity;

import android.widget.TabHost;

/** Moves the tab effects from the old tab to the new one. */
class TabChangeListener implements TabHost.OnTabChangeListener {
    private final TabController controller;
    /**
     * Starts at 0, the first tab; it stays correct only while every change passes through this
     * listener.
     */
    private int currentTabIndex = 0;

    TabChangeListener(TabController controller) {
        this.controller = controller;
    }

    @Override
    public void onTabChanged(String tabId) {
        int newTabIndex = controller.tabHost.getCurrentTab();
        controller.updateTabEffects(controller.tabHost, currentTabIndex, newTabIndex);
        currentTabIndex = newTabIndex;
    }
}
