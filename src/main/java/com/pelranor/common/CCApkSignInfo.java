package com.pelranor.common;

/**
 * The lobby's name for ApkSignInfo: the MD5 of this app's signing certificate.
 */
public class CCApkSignInfo extends ApkSignInfo {
}
