package com.pelranor.app;

import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.lorretec.bkbyprivacy.PrivacySurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host fix: Robolectric's surface holder answers null for the surface frame, where a device answers
 * an empty frame until the surface exists. PrivacySurfaceView reads it while it is built.
 */
@Implements(value = PrivacySurfaceView.class, isInAndroidSdk = false)
public class ShadowPrivacySurfaceView extends ShadowSurfaceView {
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Rect getSurfaceFrame() {
            return new Rect();
        }
    };

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
