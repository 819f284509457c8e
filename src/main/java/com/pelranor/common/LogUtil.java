/*
 * Accepts error and warning messages, but both method bodies are empty, so nothing is recorded.
 */
package com.pelranor.common;

public class LogUtil {

    public static void error(String msg) {
    }

    public static void warn(String msg) {
    }
}
