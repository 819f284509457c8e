// Stands in for the MSA OAID SDK (com.bun.miitmdid, 1.0.10 layout), which is not served here:
// nothing to load, since the stand-in reads no device ids.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
