/*
 * Draws a translucent dialog from image layers (a background and four tappable areas) on its own
 * render thread, with a short pop-in scale animation, and reports taps through a numeric callback.
 * Touch events arrive on the UI thread and are wrapped as Runnables in a shared queue, and the
 * render loop runs at most one of them per frame, so press tracking and click handling all happen
 * on the render thread. surfaceCreated starts the loop, surfaceChanged recomputes scales from the
 * surface size, and surfaceDestroyed stops and joins the thread.
 */
package com.lorretec.bkbyprivacy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class PrivacySurfaceView extends SurfaceView implements
        SurfaceHolder.Callback, Runnable, CanvasDelegate {


    /**
     * Null is allowed: the click Runnables below then only log. It is read on the render thread,
     * so the callback is invoked there and not on the UI thread.
     */
    public PrivacySurfaceView.PrivacyUserClickCallback mPrivacyUserClickCallback = null;

    public interface PrivacyUserClickCallback {
        void ButtonClicked(int nButtonID);// nButtonID = 1(agree),2(refuse),3(p1),4(p2)
    }

    public void setPrivacyUserClickCallback( PrivacySurfaceView.PrivacyUserClickCallback callback){
        mPrivacyUserClickCallback = callback;
    }   // setPrivacyUserClickCallback

    private SurfaceHolder mSurfaceHolder;
    private Canvas mCanvas; // 绘图的画布

    private Paint paint_bitmap = null;

    /**
     * List order is draw order, so later entries paint over earlier ones, and touchDown scans it
     * in reverse so the topmost hit wins.
     */
    private ArrayList<PrivacyDrawable> mDrawable = new ArrayList<PrivacyDrawable>();

    PrivacyDrawable mBackDrawable = null;



    /**
     * Volatile because the surface callbacks on the UI thread write it while the render loop polls
     * it.
     */
    private volatile boolean mIsDrawing;

    private Thread mDrawThread = null;
    /**
     * Shared between the UI thread, which adds, and the render thread, which removes. Every access
     * synchronizes on the list itself.
     */
    private ArrayList<Runnable> mEventQueue = new ArrayList<Runnable>();

    /**
     * Read only when a render thread starts, and clamped there to 0..500 ms. Set it before the
     * surface is created for it to affect that run.
     */
    int mDelayMS = 0;
    public void setDelayMS( int delayMS){
        mDelayMS = delayMS;
    }

    /**
     * Handed to the agree image in initView. The other three Runnables differ only in the ID they
     * report.
     */
    private Runnable OnClickAgree = new Runnable() {
        @Override
        public void run() {
            PrivacyLogUtil.logD( "@log 1" );
            if( mPrivacyUserClickCallback != null ){
                mPrivacyUserClickCallback.ButtonClicked(1);
            }
        }
    };
    private Runnable OnClickReject = new Runnable() {
        @Override
        public void run() {
            PrivacyLogUtil.logD( "@log 2" );
            if( mPrivacyUserClickCallback != null ){
                mPrivacyUserClickCallback.ButtonClicked(2);
            }
        }
    };
    private Runnable OnClickP1 = new Runnable() {
        @Override
        public void run() {
            PrivacyLogUtil.logD( "@log 3" );
            if( mPrivacyUserClickCallback != null ){
                mPrivacyUserClickCallback.ButtonClicked(3);
            }
        }
    };
    private Runnable OnClickP2 = new Runnable() {
        @Override
        public void run() {
            PrivacyLogUtil.logD( "@log 4" );
            if( mPrivacyUserClickCallback != null ){
                mPrivacyUserClickCallback.ButtonClicked(4);
            }
        }
    };


    public PrivacySurfaceView(Context context) {
        super(context);

        initView();

    }

    public PrivacySurfaceView(Context context, AttributeSet attrs) {

        super(context, attrs);

        initView();
    }

    public PrivacySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initView();
    }

    public PrivacySurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    /**
     * Guards initView so that calling SafeInitView after a constructor does not register the
     * holder callback twice or rebuild the drawable list.
     */
    boolean bInitViewCalled = false;

    public void SafeInitView(){

        initView();
    }

    private void initView() {

        if( bInitViewCalled == false ) {
            bInitViewCalled = true;
            mSurfaceHolder = this.getHolder();

            // Translucent format plus setZOrderOnTop lets the CLEAR fill in drawSomething show the
            // window beneath wherever no image is drawn.
            mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

            mSurfaceHolder.addCallback(this);

            //The following methods are used to get the surfaceView to focus
            this.setFocusable(true);

            this.setKeepScreenOn(true);

            this.setFocusableInTouchMode(true);

            this.setZOrderOnTop(true);

            paint_bitmap = new Paint();



            mDrawable.clear();
            // The background goes in first so it is drawn underneath and is checked last on touch.
            // Each button gets its click Runnable here, and the background gets null.
            mDrawable.add(new PrivacyDrawable(getContext(), "bp1_bg.png", 0, 0, this, null));		//bg

            mDrawable.add(new PrivacyDrawable(getContext(), "bp1_reject.png", -135, 187, this, OnClickReject));	//button
            mDrawable.add(new PrivacyDrawable(getContext(), "bp1_agree.png", 135, 187, this, OnClickAgree));		//button

            mDrawable.add(new PrivacyDrawable(getContext(), "bp_blank.png", -230, -86, this, OnClickP1));		//button
            mDrawable.add(new PrivacyDrawable(getContext(), "bp_blank.png", -32, -86, this, OnClickP2));			//button

            // The surface frame may still be empty at construction, giving a center of (0,0).
            // surfaceCreated and surfaceChanged recompute it.
            updateViewPos();

        }
    }

    /**
     * Updated in place and returned by reference from getCenter, so holders of it see later size
     * changes.
     */
    Point center = new Point(0,0);

    void updateViewPos(){
        int width = mSurfaceHolder.getSurfaceFrame().width();
        int height = mSurfaceHolder.getSurfaceFrame().height();
        center.x = width/2;
        center.y = height/2;

    }   // updateViewPos

    public Point getCenter(){return center;}

    public void surfaceCreated(SurfaceHolder holder) {

        // A new thread is made for each surface. surfaceDestroyed joins the previous one, so only
        // one loop runs at a time.
        mDrawThread = new Thread(this);

        // Set before start so the loop does not exit at once and queueEvent accepts touches.
        mIsDrawing = true;

        mDrawThread.start();

        PrivacyLogUtil.logD("@log surfaceCreated holder=" + holder.toString() ) ;

        updateViewPos();

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,

                               int height) {
        PrivacyLogUtil.logD( "@log surfaceChanged holder=" + holder.toString() );
        PrivacyLogUtil.logD( String.format( "@log surfaceChanged(%d, %d, %d})", format, width, height) );
        PrivacyLogUtil.logD( "@log frame=" + holder.getSurfaceFrame() );

        // The button scale is short side / 640. For example, 1080x1920 gives 1.6875. The
        // background, when present, takes the larger of that and long side / 1136 (1920/1136 ≈
        // 1.690) so it covers both axes.
        float fShortSideScale = width < height ? width : height;
        fShortSideScale /= 640;
        mDrawableScale = fShortSideScale;
        if( mBackDrawable != null ) {
            float fLongSideScale = width < height ? height : width;
            fLongSideScale /= 1136;
            mBackDrawable.setScale(fShortSideScale > fLongSideScale ? fShortSideScale : fLongSideScale);
        }
        // drawSomething overwrites these every frame with mCanvasScale * mDrawableScale, so
        // mDrawableScale is the value that lasts.
        for( int i = 0; i < mDrawable.size(); ++i ){
            mDrawable.get(i).setScale(fShortSideScale);
        }
        updateViewPos();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {

        // Clearing the flag ends the loop after the current frame, and the thread is joined so that
        // a new surface cannot start a second loop beside it.
        mIsDrawing = false;
        try {
            if (mDrawThread != null)
                mDrawThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mDrawThread = null;
    }

    /**
     * The animation factor is reset to 0 at the start of each run, so the pop-in replays whenever
     * the surface is recreated.
     */
    private float mCanvasScale = 0;
    private float mDrawableScale = 1;

    @Override
    public void run() {
        mCanvasScale = 0;

        if( mDelayMS > 500 ){
            mDelayMS = 500;
        }
        if( mDelayMS < 0 ){
            mDelayMS = 0;
        }
        try{
            Thread.sleep( mDelayMS );
        }catch( Exception e ){
            e.printStackTrace();
        }
        boolean bAdd = true;

        // Each pass advances the animation, handles one queued touch, releases a stuck press,
        // draws, and then sleeps to fill about 30 ms.
        while (mIsDrawing) {
            long start = System.currentTimeMillis();

            // Pop-in animation: grow past full size, then settle back to 1
            if( bAdd ){
                // Traced: 0, 0.25, 0.5, 0.75, 1.0, then 1.25 (1.0 is still below 1.1). The next
                // frame flips bAdd with the scale held at 1.25, then 1.15, 1.05, and 0.95 is
                // clamped to 1.
                if( mCanvasScale < 1.1f )
                    mCanvasScale += 0.25f;
                else
                    bAdd = false;
            }
            else{
                if( mCanvasScale > 1 ){
                    mCanvasScale -= 0.1f;
                    if( mCanvasScale < 1 )
                        mCanvasScale = 1;
                }
                else{
                    mCanvasScale = 1;
                }
            }

            // Only one event runs per frame, so a burst of MOVE events drains at frame rate. The
            // handler runs while holding the lock, so queueEvent on the UI thread waits for it.
            synchronized (mEventQueue) {
                if (!mEventQueue.isEmpty()) {
                    mEventQueue.get(0).run();
                    mEventQueue.remove(0);
                }
            }   // Process events

            // Releases a press whose drawable reports it has lasted too long, so a lost UP or
            // CANCEL cannot leave a button stuck down.
            if( lastDrawablePressed != null ){
                if( lastDrawablePressed.IsPressTooLong() ){
                    lastDrawablePressed.setPressed(false);
                    lastDrawablePressed = null;
                }
            }   // safe check.

            drawSomething();

            long end = System.currentTimeMillis();
            if( (end - start) < 30) {
                try {
                    Thread.sleep( Math.min( 30 - (end - start), 30) );
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e){
        // Use first down pointer first.
        int nPointCount = e.getPointerCount();
        float x[] = new float[nPointCount];
        float y[] = new float[nPointCount];

        for( int i = 0; i < nPointCount; ++i ){
            x[i] = e.getX(i);
            y[i] = e.getY(i);
        }

        // Masking strips the pointer index, so POINTER_DOWN and POINTER_UP fall to default and
        // extra fingers are ignored. Only pointer 0 is tracked.
        int nAc = (e.getAction() & MotionEvent.ACTION_MASK);
        switch (nAc) {
            case MotionEvent.ACTION_DOWN:
                // The coordinates are copied into finals because the Runnable runs later on the
                // render thread.
                final float downX = x[0];
                final float downY = y[0];
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        touchDown(downX, downY);
                    }
                });
                break;
            case MotionEvent.ACTION_MOVE:
                final float moveX = x[0];
                final float moveY = y[0];
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        touchMove(moveX, moveY);
                    }
                });
                break;

            case MotionEvent.ACTION_UP:
                final float upX = x[0];
                final float upY = y[0];
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        touchUp(upX, upY);
                    }
                });
                break;

            case MotionEvent.ACTION_CANCEL:
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        touchCancel();
                    }
                });
                break;
            default:
                break;
        }
        return true;
    }

    private void queueEvent(Runnable e) {
        // Touches are dropped when no render loop is running, such as before surfaceCreated or
        // after surfaceDestroyed.
        if (e == null || mDrawThread == null || !mIsDrawing) {
            return;
        }
        synchronized (mEventQueue) {
            mEventQueue.add(e);
        }
    }

    /**
     * Read and written only on the render thread, by queued touch handlers and the loop's
     * stuck-press check.
     */
    private PrivacyDrawable lastDrawablePressed = null;
    private void touchDown( float  x, float y ){
        if( lastDrawablePressed != null ){
            lastDrawablePressed.setPressed( false );
            lastDrawablePressed = null;
        }
        // Any previous press was cleared above, so at most one drawable is pressed at a time.
        for( int i = mDrawable.size() - 1; i >= 0; i-- ){
            if( mDrawable.get(i).isInTouch(x, y) ){
                lastDrawablePressed = mDrawable.get(i);
                lastDrawablePressed.setPressed( true );
                break;
            }
        }
    }   // touchDown

    private void touchMove( float  x, float y ){
        // Sliding off cancels the press for good. Sliding back onto the drawable does not restore
        // it, because only touchDown sets it.
        if( lastDrawablePressed != null && !lastDrawablePressed.isInTouch(x, y) ){
            lastDrawablePressed.setPressed( false );
            lastDrawablePressed = null;
        }
    }   // touchMove

    private void touchUp( float x, float y ){
        if( lastDrawablePressed != null )
        {
            lastDrawablePressed.setPressed(false);
            // The click fires only if the finger is released over the same drawable it went down
            // on. Releasing elsewhere just clears the press.
            if (lastDrawablePressed.isInTouch(x, y))
                lastDrawablePressed.OnClicked();
            lastDrawablePressed = null;
        }
    }   // touchUp

    private void touchCancel(){
        if( lastDrawablePressed != null )
        {
            lastDrawablePressed.setPressed(false);
            lastDrawablePressed = null;
        }
    }   // touchCancel

    /**
     * lockCanvas can return null, for example while the surface is going away. drawColor then
     * throws, the catch swallows it, and the null check in finally skips posting.
     */
    private void drawSomething() {

        try {
            // these two methods help us to lock the canvas to get a
            // reference to draw

            mCanvas = mSurfaceHolder.lockCanvas();

            // make the view transparent
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            if( mBackDrawable != null ) {
                mBackDrawable.draw(mCanvas, paint_bitmap);
            }

            // Image
            paint_bitmap.reset();
            // The entrance animation is applied by scaling each drawable, not by transforming the
            // canvas.
            for( int i = 0; i < mDrawable.size(); ++i ){
                mDrawable.get(i).setScale( mCanvasScale * mDrawableScale );
                mDrawable.get(i).draw(mCanvas, paint_bitmap);
            }

        } catch (Exception e) {
            // drawing errors are ignored; the canvas is still posted below
        } finally {

            // Only a canvas that was actually locked may be unlocked and posted.
            if (mCanvas != null)
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);

        }
    }
}
