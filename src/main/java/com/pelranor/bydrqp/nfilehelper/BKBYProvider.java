package com.pelranor.bydrqp.nfilehelper;

import android.support.v4.content.FileProvider;

/**
 * Adds nothing to FileProvider; ShareFileHelper builds its content URIs through it.
 */
public class BKBYProvider extends FileProvider {
}
