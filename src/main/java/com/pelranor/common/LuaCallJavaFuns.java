/*
 * Dispatches a command string from Lua, and only "openApplication" triggers work. That work runs
 * on the main activity's UI thread. It opens the named app when CCAndroidApi.CanOpenApp reports
 * "1", and otherwise opens the given URL in a browser. Any other command is only logged as an
 * error.
 */
package com.pelranor.common;

import android.util.Log;

public class LuaCallJavaFuns {

    public static void luaCommond(String command, final String appName, final String appArg, final String url) {
        try{
            // Only "openApplication" is handled, matched case-insensitively. A null command ends in
            // the outer catch.
            if (command.equalsIgnoreCase("openApplication")) {
                Log.d("LUA", "luaCommond:" + command + "," + appName
                        + "," + appArg+ "," + url);

                // The Runnable runs later on the UI thread, so this method returns before anything
                // opens; the parameters are final so the Runnable can capture them.
                CCAndroidApi.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Needs its own catch because exceptions here occur on the UI thread after
                        // the outer try has finished, including one from a null CanOpenApp result.
                        try {
                            Log.d("LUA", "OPEN_APPLICATION_MSG2:" + appName + "," + appArg + ","
                                    + url);
                            //能打开应用则打开, 否则用浏览器打开下载地址
                            if (CCAndroidApi
                                    .CanOpenApp(appName)
                                    .equalsIgnoreCase("1")) {
                                Log.d("LUA", "CanOpenApp:" + appName);
                                CCAndroidApi.OpenApp(appName,
                                        appArg, "0", "0", "1");
                            } else {
                                Log.d("LUA", "OpenBrowser:" + url);
                                CCAndroidApi.OpenBrowser(url);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {// 不能识别的
                Log.e("LUA", "luaCommond:" + command + "," + appName + ","
                        + appArg + "," + url);
            }

        }
        catch(Exception e)
        {
            Log.e("LUA", "luaCommond:err=" + e.toString());
        }

    }
}
