// Stand-in for the Unity engine (com.unity3d.player.UnityPlayer): UnitySendMessage logs each
// message (tag "Unity") and keeps it as {object, method, message} for a run to read.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String msg) {
        Log.i("Unity", gameObject + "." + method + "(" + msg + ")");
        messages.add(new String[]{gameObject, method, msg});
    }
}
