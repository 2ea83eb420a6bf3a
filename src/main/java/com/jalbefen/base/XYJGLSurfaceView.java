/*
 * GL view for GameBase that kills the process at once on the back key; other keys go to the base
 * view.
 */
package com.jalbefen.base;

import android.content.Context;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class XYJGLSurfaceView extends Cocos2dxGLSurfaceView {
    public XYJGLSurfaceView( Context context ) {
        super( context );
    }

    @Override
    public boolean onKeyDown( final int keyCode, final KeyEvent keyEvent ) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            android.os.Process.killProcess( android.os.Process.myPid() );
        }
        return super.onKeyDown( keyCode, keyEvent );
    }
}
