/*
 * Main cocos2d-x activity: it loads the native libraries, publishes itself in MAIN_ACTIVITY for
 * static helpers, and makes sure an AccountPlatform exists. It also sets up WXAPI and the
 * CCAnalyse analytics, and holds a screen-bright wake lock while resumed. Exit and QuitGame post
 * work to mUIHandler, which exists only after onCreate. Subclasses can override
 * createAccountPlatform and beforeExit.
 */
package com.jalbefen.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;

import com.coco.CCAnalyse;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class GameBase extends Cocos2dxActivity {
    /**
     * Assigned at the start of onCreate; static helpers in this package read it.
     */
    public static Cocos2dxActivity MAIN_ACTIVITY;
    /**
     * Created in onCreate on the main thread; null until then.
     */
    private static Handler mUIHandler = null;
    private PowerManager.WakeLock mWakeLock;
    
    static {
    	// Runs once when the class initializes, before any native method of the app is called.
    	System.loadLibrary("iconv");
    	System.loadLibrary("client");
    } 
    
    /**
     * Gives pending work 100 ms before terminating the process.
     */
    public static void Exit() {
  	  mUIHandler.postDelayed(new Runnable() {
		  @Override
		  public void run() {
			  Cocos2dxHelper.terminateProcess();
		  }
  	  }, 100);    	
    }
    
    /**
     * Returns "" for a missing key, absent meta-data or a failed lookup. getString also returns
     * null for non-string values, so an integer entry gives "" here, while getMetaDataValue gives
     * "5" for 5.
     */
    public static String GetMetaString( String key ) {
    	String string;
		try {
        	ApplicationInfo info = MAIN_ACTIVITY.getApplicationContext().getPackageManager().getApplicationInfo(
        				MAIN_ACTIVITY.getApplicationContext().getPackageName(),
        				PackageManager.GET_META_DATA);
        	if ( info.metaData != null ) {
        		string = info.metaData.getString( key );
        		if ( string == null ) {
        			string = "";
        		}
        	} else {
        		string = "";
        	}
        } catch ( PackageManager.NameNotFoundException e ) {
        	string = "";
        }
		return string;
    }
    
    /**
     * Shows the confirmation dialog on the main thread; confirming runs beforeExit then Exit, and
     * cancelling just closes the dialog.
     */
    public static void QuitGame() {
    	mUIHandler.post(new Runnable() {
    		@Override
    		public void run() {
		  new AlertDialog.Builder( GameBase.MAIN_ACTIVITY )
		    .setTitle( R.string.alert )
		    .setMessage( R.string.msg_quit_game )
		    .setPositiveButton( R.string.quit_yes, new DialogInterface.OnClickListener() {
		        public void onClick( DialogInterface dialog, int which ){
		        	((GameBase)GameBase.MAIN_ACTIVITY).beforeExit();
		  		    GameBase.Exit();
		         }
		    })
		    .setNegativeButton( R.string.quit_no, null )
		    .show();
    		}
  	  });
    }
    
    public static String getMetaDataValue( Context context, String name ) {
       String value = "";
       PackageManager packageManager = context.getPackageManager();
       ApplicationInfo applicationInfo;
       try
       {
           applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
           if ( null != applicationInfo && null != applicationInfo.metaData )
           {
        	   Object metaData = applicationInfo.metaData.get(name);
        	   value = metaData != null ? metaData.toString() : "";
           }
       }
       catch ( PackageManager.NameNotFoundException e )
       {
       }
       return value;
    }   

    /**
     * Acquires only when no lock is held, so repeated resumes never stack acquisitions; unlockWake
     * releases it.
     */
    private void lockWake()
    {
        if ( mWakeLock == null )
        {
            PowerManager powerManager = ( PowerManager ) getSystemService( Context.POWER_SERVICE );
            mWakeLock = powerManager.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST" );
            mWakeLock.acquire();
        }
    }   
       
    private void unlockWake()
    {
        if ( mWakeLock != null )
        {
            mWakeLock.release();
            mWakeLock = null;
        }
    }
    
    public void beforeExit() {    	
    }
    
    /**
     * The AccountPlatform constructor registers itself as the singleton, so callers need not keep
     * the returned value.
     */
    protected AccountPlatform createAccountPlatform() {
    	return new AccountPlatform();
    }

	@Override
    protected void onCreate( Bundle savedInstanceState ) {
    	// Set first so that the platform constructor and any helper reading MAIN_ACTIVITY during
    	// creation see this activity.
    	MAIN_ACTIVITY = this;
    	if( AccountPlatform.getInstance() == null ) { // subclasses may supply their own platform
    		createAccountPlatform();
    	}
        super.onCreate(savedInstanceState);
        // WXAPI.init ignores later calls, so only the first activity's resources and icon are
        // kept.
        WXAPI.init( this, getResources(), com.telvemex.xmzl.R.drawable.btn_close );
        lockWake();
        mUIHandler = new Handler();
        
        String aid = getMetaDataValue( MAIN_ACTIVITY, "coco_aid" );
        String cid = getMetaDataValue( MAIN_ACTIVITY, "coco_cid" );
        CCAnalyse.initContext( getApplicationContext(), aid, cid );
    }

    public Cocos2dxGLSurfaceView onCreateGLSurfaceView()
    {
        // Supplies the view whose back key ends the process.
        return new XYJGLSurfaceView( this );
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Releasing while paused lets the screen dim; onResume takes the lock again.
        unlockWake();
        CCAnalyse.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        lockWake();
        CCAnalyse.onResume(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }


    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
