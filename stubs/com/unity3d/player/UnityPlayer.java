// Stand-in for the Unity engine's player: UnitySendMessage prints and keeps what the game's C#
// side would receive.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static final List<String> received = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
        received.add(message);
    }
}
