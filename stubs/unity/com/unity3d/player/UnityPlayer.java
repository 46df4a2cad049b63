/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer, which the Unity engine supplies at run
 * time. Only UnitySendMessage is here: it prints each message and keeps it for the caller (the
 * example or a test) to read. It is on the compile class path but left out of the built jar.
 */
package com.unity3d.player;

import java.util.concurrent.LinkedBlockingQueue;

public class UnityPlayer {

    /** Every message sent, oldest first, as {gameObject, method, message}. */
    public static final LinkedBlockingQueue<String[]> messages = new LinkedBlockingQueue<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
        messages.add(new String[] { gameObject, method, message });
    }
}
