/*
 * Maps the display cutout onto a three-by-three grid of flags and reports a cell's state as the
 * string "true" or "false". InitLiuhai fills the static notchExist cells, either later from side
 * safe insets handed to a callback (API 28+) or at once from vendor probes. getScreenNotch reads
 * the cells, first pausing once and probing itself when no result has arrived. Once
 * bNotchCallbacked is true, the cells are no longer rewritten.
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

/**
 * Same logic as AndroidLiuHai, but registers with NotchInfoHelper and reads
 * properties via CCSysProp. Its nine static cells are separate from AndroidLiuHai's.
 */
public class CCAndroidLiuHai {

    static String TAG = "Notch";

    /**
     * Log text for a rect; for example, a rect from 270,0 to 810,600 becomes
     * "Rect(x:270,y:0,w:540,h:600) poscenter(x:540,y:300)".
     */
    static String rectString(Rect rect) {
        String info = "Rect(x:" + rect.left + ",y:" + rect.top + ",w:" + rect.width() + ",h:" + rect.height() + ")";
        return info + " poscenter(x:" + rect.centerX() + ",y:" + rect.centerY() + ")";
    }

    /**
     * Row-major from the bottom: indexes 0-2 are the bottom band, 3-5 the middle and 6-8 the top,
     * each running left, centre, right.
     */
    static boolean[] notchExist = {false, false, false,false, false, false,false, false, false};


    static void clearNotchPos() {
        for(int i=0;i<notchExist.length;i++){
            notchExist[i] = false;
        }
    }

    /**
     * Builds nine rects from 0,0 regardless of where mainr sits. Slots are created if null and
     * emptied before use, and an empty mainr leaves all nine empty. The array must hold nine or
     * more entries.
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
            // Truncated quarter and half sizes, with the far column and row taking what is left.
            // For 720x1280: w_cut=180, w_mid=360, h_cut=320, h_mid=640, so the columns end at 180,
            // 540 and 720 and the rows at 320, 960 and 1280.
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
     * Sets a result cell for each grid cell that holds or overlaps the notch and never clears one.
     * A true intersect overwrites src_rect[i] with the overlap.
     */
    static void checkScreenNotch(Rect[] src_rect, Rect notchRect,boolean[] notchResult) {
        for (int i = 0; i < src_rect.length; i++) {
            if( src_rect[i].contains(notchRect) || src_rect[i].intersect(notchRect) ) {
                notchResult[i] = true;
            }
        }
    }

    /**
     * One-way marker that detection finished; only true is ever assigned after its initial false.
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
                    // The first non-null cutout wins. Null ones leave the flag unset for a later
                    // pass, and once set, further passes are ignored.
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

                        // The left safe inset marks the left column (0, 3, 6) and the right one
                        // marks the right column (2, 5, 8). Top and bottom insets mark no cell.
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

            // Below API 28 the probe result is used straight away. Any code above 0 marks the left
            // column.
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
        // Sleeps the caller for one second so an inset callback still in flight can arrive first.
        if( !bNotchCallbacked ) {
            try {
                Thread.sleep(1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if( !bNotchCallbacked ) {

            // Marked done before probing, so even a failed probe is not repeated by later calls.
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
            // A non-numeric pos throws out of this method. A null pos or one outside 0 to 8
            // answers "false".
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
        // Probes run in a fixed order and stop at the first hit, so that hit's code is returned.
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
        if( CCSysProp.vivoIsFeatureSupport() )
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
            // True only when the property reads exactly 1; a failed read is swallowed as false.
            int iMiuiMode = CCSysProp.get("ro.miui.notch", 0);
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
            // Reflective lookup through the context's class loader. A missing class or method, or
            // a failed invoke, is caught as Throwable and gives false.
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
                // Stops at the first listed feature the package manager reports. Any exception
                // ends the loop with false.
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
