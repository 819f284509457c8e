// Stand-in for the Cocos2d-x engine's GL view. No renderer is set, so it draws nothing; the text
// that the game's edit box would receive is kept and printed.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public String mInputString = "";

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void SetInputString(String text) {
        mInputString = text;
        System.out.println("Cocos2dxGLSurfaceView.SetInputString:" + text);
    }
}
