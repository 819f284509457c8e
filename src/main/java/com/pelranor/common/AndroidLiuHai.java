/*
 * Works out which of nine screen cells hold a notch and answers per-cell queries with the strings
 * "true" or "false". On API 28 and later, InitLiuhai registers a NotchInfoHelper callback that
 * marks the left or right column from the cutout's side safe insets. On older levels it runs the
 * vendor probes at once. getScreenNotch reads the shared static notchExist array and falls back to
 * the probes if no result has arrived. bNotchCallbacked is a one-way flag that makes the first
 * result final.
 */
package com.pelranor.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;

import java.lang.reflect.Method;
import java.util.List;

public class AndroidLiuHai {

    static String TAG = "Notch";

    /**
     * Formats a rect for logging; for example, left 0, top 0, right 270, bottom 600 gives
     * "Rect(x:0,y:0,w:270,h:600) poscenter(x:135,y:300)".
     */
    static String rectString(Rect rect) {
        String info = "Rect(x:" + rect.left + ",y:" + rect.top + ",w:" + rect.width() + ",h:" + rect.height() + ")";
        return info + " poscenter(x:" + rect.centerX() + ",y:" + rect.centerY() + ")";
    }

    /**
     * Nine cells in the order SplitScreen lays them out: 6 7 8 across the top band, 3 4 5 in the
     * middle and 0 1 2 along the bottom, so 0/3/6 is the left column and 2/5/8 the right.
     */
    static boolean[] notchExist = {false, false, false,false, false, false,false, false, false};


    static void clearNotchPos() {
        for(int i=0;i<notchExist.length;i++){
            notchExist[i] = false;
        }
    }

    /**
     * Fills mrect_list with that grid from origin 0,0, ignoring mainr's own position. Null slots
     * are created and every slot is emptied first, and a zero-area mainr leaves them all empty.
     * Slots 0 to 8 are written, so the array needs at least nine entries.
     */
    static void SplitScreen(Rect mainr, Rect[] mrect_list) {
        for (int i = 0; i < mrect_list.length; i++) {
            if (mrect_list[i] == null) {
                mrect_list[i] = new Rect();
            }
            mrect_list[i].setEmpty();
        }

        int main_area = mainr.width() * mainr.height();
        if (main_area != 0) {
            // Bands are 25%, 50% and the remainder, truncated. For 1080x2400, w_cut=270,
            // w_mid=540, h_cut=600 and h_mid=1200, giving columns 0-270, 270-810 and 810-1080 and
            // rows 0-600, 600-1800 and 1800-2400. The last band takes the rounding, so a width of
            // 1081 gives a right column 271 wide.
            int w_cut = (int) (mainr.width() * 0.25f);
            int w_mid = (int) (mainr.width() * 0.5f);
            int h_cut = (int) (mainr.height() * 0.25f);
            int h_mid = (int) (mainr.height() * 0.5f);

            mrect_list[0].set(0, h_cut + h_mid, w_cut, h_cut + h_mid + mainr.height() - h_cut - h_mid);
            mrect_list[1].set(w_cut, h_cut + h_mid, w_cut + w_mid, h_cut + h_mid + mainr.height() - h_cut - h_mid);
            mrect_list[2].set(w_cut + w_mid, h_cut + h_mid, w_cut + w_mid + mainr.width() - w_cut - w_mid, h_cut + h_mid + mainr.height() - h_cut - h_mid);

            mrect_list[3].set(0, h_cut, w_cut, h_cut + h_mid);
            mrect_list[4].set(w_cut, h_cut, w_cut + w_mid, h_cut + h_mid);
            mrect_list[5].set(w_cut + w_mid, h_cut, w_cut + w_mid + mainr.width() - w_cut - w_mid, h_cut + h_mid);

            mrect_list[6].set(0, 0, w_cut, h_cut);
            mrect_list[7].set(w_cut, 0, w_cut + w_mid, h_cut);
            mrect_list[8].set(w_cut + w_mid, 0, w_cut + w_mid + mainr.width() - w_cut - w_mid, h_cut);

            for (int i = 0; i < mrect_list.length; i++) {
                Log.e(TAG, "split:" + i + " " + rectString(mrect_list[i]));
            }
        }
    }

    /**
     * Cells are only ever set to true, never cleared. When a cell and the notch meet,
     * Rect.intersect also shrinks src_rect[i] to their overlap, so the grid passed in is changed
     * by this call.
     */
    static void checkScreenNotch(Rect[] src_rect, Rect notchRect,boolean[] notchResult) {
        for (int i = 0; i < src_rect.length; i++) {
            if( src_rect[i].contains(notchRect) || src_rect[i].intersect(notchRect) ) {
                notchResult[i] = true;
            }
        }
    }

    /**
     * Set once a result is in; nothing in this class sets it back to false, so later callbacks and
     * getScreenNotch keep the first outcome.
     */
    static boolean bNotchCallbacked = false;
    @TargetApi(Build.VERSION_CODES.P)
    public static void InitLiuhai(final Activity mainActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            NotchInfoHelper.AddCallback(new NotchInfoHelper.INotchInfoCallback() {
                @Override
                public void onApplyWindowInsets(Rect mainr,Object objInset) {
                    DisplayCutout displayCutout = (DisplayCutout)objInset;
                    // A null cutout returns without setting the flag, so a later inset pass can
                    // still supply the result.
                    if( displayCutout == null || bNotchCallbacked ) {
                        return;
                    }
                    clearNotchPos();
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects == null || rects.size() == 0) {
                        Log.e(TAG, "不是刘海屏");
                    } else {
                        int[] stretchRect = {0,0,0,0};
                        stretchRect[0]=displayCutout.getSafeInsetBottom();
                        stretchRect[1]=displayCutout.getSafeInsetLeft();
                        stretchRect[2]=displayCutout.getSafeInsetRight();
                        stretchRect[3]=displayCutout.getSafeInsetTop();

                        // Only side insets count: a left inset marks cells 0, 3 and 6, and a right
                        // inset marks 2, 5 and 8. A cutout with only a top inset marks nothing.
                        if( displayCutout.getSafeInsetLeft() > 0 )
                        {
                            notchExist[0] =true;
                            notchExist[3] =true;
                            notchExist[6] =true;
                        }
                        if( displayCutout.getSafeInsetRight() > 0 )
                        {
                            notchExist[2] =true;
                            notchExist[5] =true;
                            notchExist[8] =true;
                        }
                    }
                    bNotchCallbacked = true;
                }

            }, true);
        }else
        {
            clearNotchPos();

            // Any non-zero code from GetLiuHai is taken as a notch in the left column.
            String str = GetLiuHai(mainActivity);
            int iret = 0;
            try {
                iret = Integer.parseInt(str);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //刘海屏暂时先左 中 右
            if (iret > 0) {
                notchExist[0] = true;
                notchExist[3] = true;
                notchExist[6] = true;
            }
            bNotchCallbacked = true;
        }

    }
    public static void IniFullScreen(Context context)
    {

    }

    public static String  getScreenNotch(String pos,Context context){
        // Gives a pending inset callback one second, blocking the calling thread, before falling
        // back to the probes.
        if( !bNotchCallbacked ) {
            try {
                Thread.sleep(1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if( !bNotchCallbacked ) {

            // The flag is set before the probes run, so this fallback happens at most once.
            bNotchCallbacked = true;
            clearNotchPos();

            String str = GetLiuHai(context);
            int iret = 0;
            try {
                iret = Integer.parseInt(str);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //刘海屏暂时先左 中 右
            if (iret > 0) {
                notchExist[0] = true;
                notchExist[3] = true;
                notchExist[6] = true;
            }
        }

        String ret = "false";
        if( pos != null )
        {
            // parseInt throws NumberFormatException for a non-numeric pos, which is not caught
            // here. A null pos or an index outside 0..8 answers "false".
            int iPos = Integer.parseInt(pos);
            if( iPos >= 0 && iPos < 9 )
            if( notchExist[iPos] )
            {
                ret = "true";
            }
        }

        Log.e(TAG,"getScreenNotch:"+ pos +" = "+ ret);
        return ret;
    }

    /*
     * 获取刘海屏型号
     * Version=1 华为
     * Version=2 OPPO
     * Version=3 小米
     * Version=4 步步高vivo
     * Version=0 不是刘海屏
     * */
    public static String GetLiuHai(Context context)
    {
        String ret="0";
        // The first probe that succeeds decides the code, so a device passing several probes
        // reports the lowest number.
        if( huaweiHasNotchInScreen(context) )
        {
            ret = "1";
        }else
        if( IfSystemFeatureContainLiuhai(context) )
        {
            ret = "2";
        }else
        if( xiaoMHasNotchInScreen() )
        {
            ret = "3";
        }else
        if( SysProp.vivoIsFeatureSupport() )
        {
            ret = "4";
        }
        return ret;
    }

    /*
     * 判断是否为 小米刘海屏
     * */
    private static boolean xiaoMHasNotchInScreen(){
        boolean result = false;
        try {
            // Only a value of exactly 1 counts; an exception during the read leaves false.
            int iMiuiMode = SysProp.get("ro.miui.notch", 0);
            if( iMiuiMode == 1 )
            {
                result = true;
            }
        }catch (Exception ex)
        {

        }
        return result;
    }

    private static boolean huaweiHasNotchInScreen(Context context){
        boolean result = false;
        try{
            ClassLoader classLoader = context.getClassLoader();
            // The class is loaded by name and its no-argument method is invoked by reflection. Any
            // Throwable, such as the class being absent, gives false.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            result = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
            result = false;
        }
        return result;
    }

    private static boolean IfSystemFeatureContainLiuhai(Context mainActivity){
        boolean hasNotchScreen = false;
        String[] checkFeatures={
                "com.oppo.feature.screen.heteromorphism"
        };
        String featureStr="";
        for(int i=0;i<checkFeatures.length;i++){
            try{
                featureStr = checkFeatures[i];
                System.out.printf("@BKBY@CheckScreenLiuHai [" + featureStr + "]");
                // The loop stops at the first feature found or at the first exception, which
                // counts as false.
                boolean isOk = mainActivity.getPackageManager().hasSystemFeature(featureStr);

                if (isOk){
                    hasNotchScreen = true;
                    break;
                }
            }catch (Exception e){
                e.printStackTrace();
                System.out.printf("CheckScreenLiuHai ["+e.toString()+"]:mainActivity.getPackageManager().hasSystemFeature(+"+featureStr+")");
                hasNotchScreen = false;
                break;
            }
            catch (Throwable e){
                hasNotchScreen = false;
                break;
            }
        }
        return hasNotchScreen;
    }

}
