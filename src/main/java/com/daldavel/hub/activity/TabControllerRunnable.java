package com.daldavel.hub.activity;

/**
 * Posted by TabController.onResume after one second; keeps the controller reference.
 */
class TabControllerRunnable implements Runnable {

    final TabController controller;

    TabControllerRunnable(TabController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {


    }

}
