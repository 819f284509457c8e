/*
 * Draws a bitmap from assets at an offset from a center point given by a CanvasDelegate, scaled
 * around that point, with press tracking and an optional click action. The on-screen rectangle is
 * rebuilt from the delegate's current center on every draw and scale change, so it follows the
 * center when it moves. Touch tests use the last rectangle built and only hit when a click action
 * exists. While pressed, the bitmap is drawn darker.
 */
package com.lorretec.bkbyprivacy;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

public class PrivacyDrawable {
    private Bitmap bitmap = null;
    private int offsetX = 0;
    private int offsetY = 0;
    private float scale = 1f;
    private Rect rect = new Rect();
    private Rect src = new Rect();
    private boolean pressed = false;
    private Runnable clicked = null;
    private long overTick = 0;
    /**
     * Ten million milliseconds, about 2.8 hours, before a held press counts as too long.
     */
    static final long pressLongTime = 10000000;
    private CanvasDelegate delegate = null;
    ColorMatrix cMatrix = new ColorMatrix();
    /**
     * Offsets are in unscaled bitmap pixels from the delegate's center; the delegate is assigned
     * before updateRect, which reads it.
     */
    public PrivacyDrawable(Context con, String assetName, int ofx, int ofy, CanvasDelegate dele, Runnable click){
        bitmap = getImageFromAssetsFile(con, assetName);
        clicked = click;
        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        offsetX = ofx;
        offsetY = ofy;
        delegate = dele;
        updateRect();
    }
    public void setScale(float s){
        scale = s;
        updateRect();
    }

    public boolean overDraw(){

        return false;
    }
    public boolean isInTouch(float x, float y)
    {
        return clicked != null && rect.contains((int)x, (int) y);
    }
    public void OnClicked(){
        if(clicked != null)
            clicked.run();
    }
    public void setPressed(boolean p){
        // Deadline is reset on both press and release and only counts while pressed.
        overTick = System.currentTimeMillis() + pressLongTime;
        pressed = p;
    }
    public boolean IsPressTooLong(){
        if(pressed){
            if(System.currentTimeMillis() > overTick){
                return true;
            }
        }
        return false;
    }

    public void draw(Canvas canvas, Paint paint){
        if(overDraw())
            return;
        updateRect();
        paint.reset();
        if(pressed){
            // darken the image while pressed
            cMatrix.set(new float[]{ 1, 0, 0, 0, -67,
                    0, 1, 0, 0, -67,
                    0, 0, 1, 0, -67,
                    0, 0, 0, 1, 0 });
            paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        }
        canvas.drawBitmap(bitmap, src, rect, paint);
    }

    private void updateRect(){
        // Offset and half size are scaled together, then the center is added: a 100x60 bitmap at
        // offset (20, 0), scale 2, center (500, 300) gives left (20-50)*2+500 = 440, right
        // (20+50)*2+500 = 640, top (0-30)*2+300 = 240.
        rect.left = (int)((offsetX - src.width()/2) * scale + delegate.getCenter().x);
        rect.top = (int)((offsetY - src.height()/2) * scale + delegate.getCenter().y);
        rect.right = (int)((offsetX + src.width()/2) * scale + delegate.getCenter().x);
        rect.bottom = (int)((offsetY + src.height()/2) * scale + delegate.getCenter().y);
    }

    private static Bitmap getImageFromAssetsFile(Context con, String fileName)
    {
        Bitmap bp = null;
        // Returns null if opening or decoding throws IOException.
        AssetManager am = con.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            bp = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bp;
    }
}
