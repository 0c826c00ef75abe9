// Stand-in for the game engine's player (the host program that loads this app's code); not the engine.
// It keeps the game's current activity and records the messages sent to the game's objects.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message the app sent to the game: {object, method, argument}. */
    public static final List<String[]> sentMessages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        synchronized (sentMessages) {
            sentMessages.add(new String[] {gameObject, method, argument});
        }
    }
}
