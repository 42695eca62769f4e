/*
 * Stand-in for the Unity engine: each message sent to the game is recorded, as
 * {gameObject, method, message}, and logged.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[] {gameObject, method, message});
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
