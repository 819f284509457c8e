/*
 * Looks up resource IDs by name at runtime instead of through compiled R constants. Each public
 * method passes a fixed resource type (drawable, id, layout, style, string or color) to one
 * private lookup scoped to the context's own package.
 */
package com.pelranor.common;

import android.content.Context;

public class CCRTools {

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists, so a
     * misspelled name gives 0 rather than an exception.
     */
    private static int getResourceID(Context ctx, String typeName, String name){
        return ctx.getResources().getIdentifier(name, typeName, ctx.getPackageName());
    }

    public static int getDrawable(Context ctx, String name){
        return CCRTools.getResourceID(ctx, "drawable", name);
    }


    public static int getID(Context ctx, String name){
        return CCRTools.getResourceID(ctx, "id", name);
    }

    public static int getLayout(Context ctx, String name){
        return CCRTools.getResourceID(ctx, "layout", name);
    }

    public static int getStyle(Context ctx, String name){
        return CCRTools.getResourceID(ctx, "style", name);
    }

    public static int getSring(Context ctx, String name){
        return CCRTools.getResourceID(ctx, "string", name);
    }

    public static int getColor(Context ctx, String name){
        return CCRTools.getResourceID(ctx, "color", name);
    }
}
