/*
 * Takes the first signing certificate that PackageManager reports, hashes it with MD5 and writes
 * each digest byte as two hex digits.
 */
package com.pelranor.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The MD5 of this app's signing certificate, as lower-case hex; "" when it cannot be read.
 */
public class ApkSignInfo {

    public static String getSignMd5Str(Context context) {
        try {
            Signature[] signs = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed. A null or empty signatures array throws inside
            // the try and yields "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(signs[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x of a negative byte still gives two digits (-1 becomes ff), so the result is
                // 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
