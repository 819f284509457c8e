package com.pelranor.common;

import android.content.Context;

public class RTools {

    /**
     * Looks up a resource by name in the package of the Unity activity that AndroidApi.IniAndroidApi
     * set up. Resources.getIdentifier returns 0 when nothing matches.
     */
    private static int getResourceID(String typeName, String name){
        Context ctx = AndroidApi.mainActivity;
        return ctx.getResources().getIdentifier(name, typeName, ctx.getPackageName());
    }

    public static int getID(String name){
        return RTools.getResourceID("id", name);
    }

    public static int getLayout(String name){
        return RTools.getResourceID("layout", name);
    }
}
