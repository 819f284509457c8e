/*
 * Treats null, "" and "null" in any letter case as empty; everything else, even spaces, is not.
 */
package com.pelranor.common;

public class CommonUtil {

    public static boolean isEmpty(String strVal) {
        if (strVal==null) return true;
        if (strVal.isEmpty()) return true;
        if (strVal.equalsIgnoreCase("null")) return true;
        if (strVal.length()<=0) return false;
        return false;
    }

}
