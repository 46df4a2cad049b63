/*
 * Passes its controller to TabControllerRunnable and adds nothing of its own.
 */
package com.daldavel.hub.activity;

/** Shows the effect of the tab that the dashboard starts on, the first tab, and dims the others. */
class TabInitRunnable extends TabControllerRunnable {

    TabInitRunnable(TabController controller) {
        super(controller);
    }
}
