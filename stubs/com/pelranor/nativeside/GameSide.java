// Stand-in for the game's native side (its .so is not here): the shadows beside this file take the
// calls that the Java code makes into the game, print them and keep them here, so that the start
// and the tests can read what the game received, e.g. "nativeSendUserData(1)".
package com.pelranor.nativeside;

import java.util.ArrayList;
import java.util.List;

public class GameSide {
    public static final List<String> received = new ArrayList<String>();

    static void receive(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i > 0 ? "," : "").append(args[i]);
        }
        String line = call.append(')').toString();
        System.out.println("game received: " + line);
        synchronized (received) {
            received.add(line);
        }
    }
}
