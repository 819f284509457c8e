/*
 * Same consent screen under another class, started only on API 26.
 */
package com.lorretec.bkbyprivacy;

public class PrivacyActivityLowSystem extends PrivacyActivity {
}
