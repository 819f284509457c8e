// Stand-in for the game's native side of CCAndroidApiSpeak: a Robolectric shadow of its native method.
package com.pelranor.nativeside;

import com.pelranor.speak.CCAndroidApiSpeak;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CCAndroidApiSpeak.class, isInAndroidSdk = false)
public class ShadowCCAndroidApiSpeak {
    @Implementation
    protected static void nativeSpeakNotice(int iMsgId, String strMsg) {
        GameSide.receive("nativeSpeakNotice", iMsgId, strMsg);
    }
}
