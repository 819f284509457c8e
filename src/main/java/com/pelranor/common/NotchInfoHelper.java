/*
 * Records the display cutout and the visible display frame that arrive with window insets, and
 * passes them on to registered listeners. SetDisplayCutout stores both in static fields and then
 * calls every registered callback in turn. AddCallback registers a listener and can first replay
 * the stored values to it. All state is static and shared by the whole process, so a listener
 * added with bApplyNow before any insets arrive gets a null cutout and a zero rect. The cutout
 * travels as Object, which keeps DisplayCutout out of the callback signature.
 */
package com.pelranor.common;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

public class NotchInfoHelper
{
    public interface INotchInfoCallback
    {
        /**
         * rcDisplay is the shared static Rect, so a listener that keeps it sees it change on the
         * next SetDisplayCutout; displayCutout may be null.
         */
        void onApplyWindowInsets(Rect rcDisplay, Object displayCutout);
    }

    /**
     * Listeners are kept in registration order and never removed, so adding the same one twice
     * makes it fire twice.
     */
    private static List<INotchInfoCallback> mListOfNotchInfoCallback = new ArrayList<INotchInfoCallback>();

    private static Object mDisplayCutout = null;
    private static String   TAG = "Notch";
    private static Rect mDisplayRect = new Rect(0, 0, 0, 0);
    /**
     * Stays 0 until a cutout with bounding rects is seen, and keeps its last value when a later
     * cutout has none.
     */
    public static int  m_iInsetLeft = 0;




    /**
     * Does nothing below API 28, so the cutout stays null and the rect stays zero. A cutout with
     * rects sets m_iInsetLeft, and the values go on to every registered callback.
     */
    public static void SetDisplayCutout(View view, WindowInsets insets)
    {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.P)
            return;
        mDisplayCutout = insets.getDisplayCutout();
        // Fills mDisplayRect in place rather than replacing it, which is why callbacks hold a
        // reference that later calls overwrite.
        view.getRootView().getWindowVisibleDisplayFrame(mDisplayRect);
        Log.e(TAG,"SetDisplayCutout(View:"+view+",WindowInsets:"+insets+")");

        DisplayCutout displayCutout = (DisplayCutout) mDisplayCutout;
        if (displayCutout != null )
        {
            Log.e(TAG, "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
            Log.e(TAG, "安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
            Log.e(TAG, "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
            Log.e(TAG, "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());


            List<Rect> rects = displayCutout.getBoundingRects();
            if (rects == null || rects.size() == 0)
            {
                Log.e(TAG, "不是刘海屏");
            } else {
                m_iInsetLeft = displayCutout.getSafeInsetLeft();
                Log.e(TAG, "刘海屏数量:" + rects.size());
                for (Rect rect : rects) {
                    Log.e(TAG, "刘海屏区域：" + rect);
                }
            }
        }
        // Runs even when the cutout is null, so listeners must handle a null second argument.
        for(INotchInfoCallback callback : mListOfNotchInfoCallback)
        {
            callback.onApplyWindowInsets(mDisplayRect,mDisplayCutout);
        }
    }

    public static void AddCallback(INotchInfoCallback callback,boolean bApplyNow)
    {
        if(bApplyNow)
        {
            // The replay happens before the add, so the new listener is called once here and not
            // again until the next SetDisplayCutout.
            callback.onApplyWindowInsets(mDisplayRect, mDisplayCutout);
        }
        mListOfNotchInfoCallback.add(callback);
    }
};
