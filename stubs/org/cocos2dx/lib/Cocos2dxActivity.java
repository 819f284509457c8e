// Stand-in for the Cocos2d-x engine's activity. The real one loads the game's native library and
// renders the game into its GL view; this one loads and draws nothing. It keeps the first instance,
// creates the view through onCreateView and shows it.
package org.cocos2dx.lib;

import android.os.Bundle;

public abstract class Cocos2dxActivity extends PermissionActivity {
    public static Cocos2dxActivity _firstCocos2dxActivity = null;
    private Cocos2dxGLSurfaceView mGLSurfaceView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (_firstCocos2dxActivity == null) {
            _firstCocos2dxActivity = this;
        }
        Cocos2dxHelper.init(this);
        mGLSurfaceView = onCreateView();
        setContentView(mGLSurfaceView);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }
}
