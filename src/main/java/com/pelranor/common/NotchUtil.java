/*
 * Detects a screen notch by probing vendor-specific APIs at run time, through reflection on
 * classes loaded by name or a system feature flag, and reads a notch size from one of those vendor
 * classes. IsHasNotch runs the three boolean probes in their listed order and stops at the first
 * true one. Each probe catches its own exceptions and reports false, so a device without a given
 * vendor class simply gives a negative answer. The class holds no state, and each call repeats its
 * class loading and method search.
 */
package com.pelranor.common;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

// 该工具类用于获取华为，OPPO, vivo  设备是否有刘海屏以及刘海屏高度等屏幕参数
public class NotchUtil
{
        /**
         * A null context returns false without running any probe.
         */
        public static boolean IsHasNotch(Context mContext)
        {
                if(mContext==null)
                {
                        Log.i("Unity", "IsHasNotch mContext Is null");
                        return false;
                }

                        // Stops at the first probe that returns true, so later probes run only
                        // when earlier ones fail or report no notch.
                        if(IsHuaweiNotch(mContext)==true)
                                return true;

                        if(IsOppoNotch(mContext)==true)
                                return true;

                        if(IsVivoNotch(mContext)==true)
                                return true;

                return false;
        }

        public static boolean IsVivoNotch(Context mContext)
        {
                boolean ret = false;

                try
                {
                        ClassLoader loader = mContext.getClassLoader();
                        // On devices without this class, loadClass throws ClassNotFoundException,
                        // which is caught below and leaves ret false.
                        Class FtFeature = loader.loadClass("android.util.FtFeature");
                        if (FtFeature != null)
                        {
                                Method[] fatherClassMethods = FtFeature.getDeclaredMethods();
                                if (fatherClassMethods!=null)
                                {
                                        for(int i=0;i<fatherClassMethods.length;i++)
                                        {
                                                // Matches by name only, ignoring case and parameter
                                                // types, and takes the first declared method with
                                                // that name.
                                                if(fatherClassMethods[i].getName().equalsIgnoreCase("isFeatureSupport"))
                                                {
                                                        // The Class object is the receiver, which reflection
                                                        // ignores for a static method; a null result would
                                                        // fail to unbox, and that exception is caught and
                                                        // leaves ret false.
                                                        ret = (Boolean)fatherClassMethods[i].invoke (FtFeature,32);
                                                        break;
                                                }
                                        }
                                }

                        }
                } catch (ClassNotFoundException e) {
                        Log.e("Unity", "hasNotchInScreen ClassNotFoundException");
                } catch (Exception e) {
                        Log.e("Unity", "hasNotchInScreen Exception");
                } finally {
                        // Returning from finally discards any throwable from the try block, so the
                        // caller always gets a boolean and never an exception.
                        return ret;
                }
        }


        public static boolean IsHuaweiNotch(Context mContext)
        {
                boolean ret = false;

                try
                {
                        ClassLoader loader = mContext.getClassLoader();
                        // Same lookup pattern as the probe above: load the class by name, then
                        // find the method by its name and invoke it without arguments.
                        Class HwNotchSizeUtil = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                        if (HwNotchSizeUtil != null)
                        {
                                Method[] fatherClassMethods = HwNotchSizeUtil.getDeclaredMethods();
                                if (fatherClassMethods!=null)
                                {
                                        for(int i=0;i<fatherClassMethods.length;i++)
                                        {
                                                if(fatherClassMethods[i].getName().equalsIgnoreCase("hasNotchInScreen"))
                                                {
                                                        // Any failure here, including a missing method,
                                                        // leaves ret false.
                                                        ret = (Boolean)fatherClassMethods[i].invoke (HwNotchSizeUtil);
                                                        break;
                                                }
                                        }
                                }
                            
                        }
                } catch (ClassNotFoundException e) {
                        Log.e("Unity", "hasNotchInScreen ClassNotFoundException");
                } catch (Exception e) {
                        Log.e("Unity", "hasNotchInScreen Exception");
                } finally {
                        return ret;
                }
        }


        public static int[]  GetHuaweiNotchSize(Context mContext)
        {
                // This default pair is returned whenever the class, the method or the call is
                // unavailable.
                int[] ret = new int [] {0,0};

                try
                {
                        ClassLoader loader = mContext.getClassLoader();
                        Class HwNotchSizeUtil = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                        if (HwNotchSizeUtil != null)
                        {
                                Method[] fatherClassMethods = HwNotchSizeUtil.getDeclaredMethods();
                                if (fatherClassMethods!=null)
                                {
                                        for(int i=0;i<fatherClassMethods.length;i++)
                                        {
                                                if(fatherClassMethods[i].getName().equalsIgnoreCase("getNotchSize"))
                                                {
                                                        // ret is replaced only when the invoke returns; an
                                                        // exception keeps the {0,0} default.
                                                        ret = (int[])fatherClassMethods[i].invoke (HwNotchSizeUtil);
                                                        break;
                                                }
                                        }
                                }

                        }
                } catch (ClassNotFoundException e) {
                        Log.e("Unity", "getNotchSize ClassNotFoundException");
                } catch (Exception e) {
                        Log.e("Unity", "getNotchSize Exception");
                } finally {
                        // As in the probes, returning from finally means no exception reaches the
                        // caller.
                        return ret;
                }
        }

        public static boolean IsOppoNotch(Context mContext)
        {
                try {
                        // True only when the package manager lists this feature name; no
                        // reflection is involved.
                        return mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                }
                catch (Exception e)
                {
                        Log.e("Unity", "IsOppoNotch: exception");
                        e.printStackTrace();
                }
                finally {
                }
                // Reached only after an exception, since the try block always returns.
                return false;
        }







}
