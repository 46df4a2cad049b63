package com.daldavel.hub.activity;

/**
 * Posted by TabController.onResume after one second; keeps the controller reference. By then the
 * resumed tab is shown, so its effect is shown and the other tabs are dimmed.
 */
class TabControllerRunnable implements Runnable {

    final TabController controller;

    TabControllerRunnable(TabController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // The controller may have been destroyed meanwhile.
        if (controller.tabHost != null) {
            int currentTabIndex = controller.tabHost.getCurrentTab();
            controller.updateTabEffects(controller.tabHost, currentTabIndex, currentTabIndex);
        }
    }

}
