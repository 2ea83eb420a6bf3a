/*
 * Bridges the native game code and Java platform services through one shared instance that is also
 * a Handler. Native code calls onGameEvent with a request type and a "key:value," parameter
 * string. The string is parsed into a Bundle, posted as a message, and dispatched by handleMessage
 * to handleGameRequest on the handler's thread. Results go back to native through j2cOnEvent and
 * j2cSetParam in the same comma and colon format. getOrder posts a signed JSON purchase request
 * and either hands the returned order id to a callback or reports a failed payment. The instance
 * must exist before any static entry point is used; GameBase.onCreate creates it.
 */
package com.jalbefen.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.coco.analyse.game.CCAccount;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * The no-argument Handler constructor binds to the looper of the constructing thread, so queued
 * game requests run on that thread.
 */
public class AccountPlatform extends Handler {
	public interface IGetOrder {
		public void onGetOrder( String tradeNo );
	} 
	
	/**
	 * Stays null until a constructor runs; onGameEvent and setPlatformName dereference it without
	 * a check.
	 */
	private static AccountPlatform sInstance = null;
	private static final int H_gameRequest = 1;
	public static String TAG = "AccountPlatform";
	
	public AccountPlatform() {
		// When assertions are disabled, a second construction replaces the stored instance instead
		// of failing.
		assert( sInstance == null );
		sInstance = this;
	}
	
	/**
	 * Writes "key:value," for every entry, trailing comma included; e.g. result=1 and userID=abc
	 * give "result:1,userID:abc," in keySet order.
	 */
	public static String bundle2ParamString( Bundle bundle ) {
		StringBuilder buf = new StringBuilder();
		for( String key : bundle.keySet() ) {
			buf.append( key );
			buf.append( ":" );
			buf.append( bundle.getString( key ) );
			buf.append( "," );
		}
		return buf.toString();
	}
	
	/**
	 * Reads the integer "channel" meta-data; missing meta-data or a failed package lookup yields
	 * 0, and Bundle.getInt also returns 0 for an absent key.
	 */
	protected static int getChannelId() {
		try {
			Context context = GameBase.MAIN_ACTIVITY.getApplicationContext();
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);
			if( info.metaData != null ) {
				return info.metaData.getInt( "channel" );
			}
		} catch( PackageManager.NameNotFoundException e ) {
		}
		return 0;
	}
	
	public static AccountPlatform getInstance() {
		return sInstance;
	}
	
	public static native void j2cOnEvent( String event, String param );
	public static native void j2cSetParam( String key, String val );
	
	/**
	 * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or "" if hashing throws.
	 */
	protected static String md5(String string) {
		String mdString = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(string.getBytes("UTF-8"));
			byte[] b = md.digest();

			StringBuilder hexString = new StringBuilder(b.length * 2);
			for (int i = 0; i < b.length; i++) {
				// Integer.toHexString drops leading zeros, so 0x05 would become "5"; the padding
				// keeps every byte two characters wide.
				if ((b[i] & 0xff) < 0x10) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(0xFF & b[i]));
			}
			mdString = hexString.toString();
			return mdString;
		} catch (Exception e) {
		}
		return mdString;
	}
	
	/**
	 * Queues the runnable on the cocos2d-x GL thread rather than running it on the caller's
	 * thread.
	 */
	public static void nativeRun( Runnable runnable ) {
		GameBase.MAIN_ACTIVITY.runOnGLThread( runnable );
	}
	
	/**
	 * Callable from any thread; the work runs later, when the handler processes the message.
	 */
	public static void onGameEvent( String type, String paramStr ) {
		Message msg = new Message();
		msg.what = H_gameRequest;
		Bundle bundle = paramString2Bundle( paramStr );
		// Added after parsing, so it overrides any caller parameter with the same key;
		// handleMessage removes it again.
		bundle.putString( "requestType", type );
		msg.setData( bundle );
		getInstance().sendMessage( msg );
	}
	
	/**
	 * Pieces without exactly one colon are skipped; e.g. "a:1,b,c:2:3,d:" gives only {a=1},
	 * because split drops the trailing empty string from "d:". An empty string yields an empty
	 * Bundle.
	 */
	public static Bundle paramString2Bundle( String paramStr ) {
		Bundle bundle = new Bundle();
		String[] items = paramStr.split( "," );
		if( items != null ) {
			for( int i = 0; i < items.length; i++ ) {
				String[] pair = items[i].split( ":" );
				if( pair.length == 2 )
					bundle.putString( pair[0], pair[1] );
			}
		}
		return bundle;
	} 
	
	/**
	 * Delegates to the instance hook, which does nothing in this class.
	 */
	public static void setPlatformName() {
		getInstance().doSetPlatformName();
	}
	
	/**
	 * getString returns null for values that are not strings, so those keys map to null.
	 */
	public Map<String, String> bundle2Map( Bundle bundle ) {
		Map<String, String> map = new HashMap<String, String>();
		for( String key : bundle.keySet() ) {
			map.put( key, bundle.getString( key ) );
		}
		return map;
	}
	
	public void doSetPlatformName() { }
	
	/**
	 * The signature hashes role, product and server ids plus a fixed suffix, and the JSON carries
	 * the same ids. Exceptions thrown while building the request are only logged, so no pay result
	 * reaches native in that case.
	 */
	public void getOrder( String url, Bundle params, final IGetOrder cb ) {
		try {
			String itemId = params.getString( "Product_Id" );
			String charId = params.getString( "Role_Id" );
			String server = params.getString( "Server_Id" );
			// String.format renders a missing Bundle value as "null", so absent ids still produce
			// a signature.
			String sign = md5( String.format( "%s%s%s%s", charId, itemId, server, "pay.game-studio.example" ) );
			
			JSONObject info = new JSONObject();
			info.put( "account_id", charId );
			info.put( "product_id", itemId );
			info.put( "server_id", server );
			info.put( "platform_type", "android" );
			info.put( "sign", sign );
			
			AsyncHttpClient client = new AsyncHttpClient();
			StringEntity entity = new StringEntity( info.toString() );
			client.post( GameBase.MAIN_ACTIVITY, url, entity, "application/json", new AsyncHttpResponseHandler(){
				public void onFailure( Throwable error, String content ) {
					Log.e( TAG, String.format( "getOrder failed, with response info %s", content == null ? "" : content ) );
					responsePayResult( false );
				}
				public void onSuccess( String content ) {
					if( content != null ) {
						Log.i( TAG, String.format( "getOrder successed, response = %s", content ) );
						try{
							JSONObject response = new JSONObject( content );
							// A missing "ecode" or "order" throws inside the try, falls to the
							// catch and ends as a pay failure.
							if( response.getString( "ecode" ).equals( "0" ) ) {
								String order = response.getString( "order" );
								cb.onGetOrder( order );
								// Only this return skips the failure report; every other success
								// path reaches responsePayResult(false).
								return;
							}
						}catch( Exception e ) {
							Log.e( TAG, "getOrder successed, parse failed" );
						}
					} else {
						Log.e( TAG, "getOrder successed, but no response" );
					}
					responsePayResult( false );
				}
			});
			
		} catch( Exception e ) {
			Log.e( TAG, e.toString() );
		}
	}
	
	/**
	 * Handles "analytics" requests whose "type" is "login", and "logout" requests; all other types
	 * and analytics events are ignored.
	 */
	public void handleGameRequest( String type, Bundle params ) {
		if( type.equals( "analytics" ) ) {
			Map<String, String> map = bundle2Map( params );
			if( map.containsKey( "type" ) ) {
				String event = map.get( "type" );
				// Removed so the remaining map holds only the event's own fields.
				map.remove( "type" );
				if( event.equals( "login" ) ) {
					CCAccount acc = CCAccount.createAccount( map.get( "pid" ) );
					acc.setName( map.get( "name" ) );
					acc.setGameServer( map.get( "wid" ) );
					// "level" must be a decimal string; parseInt throws otherwise, and nothing
					// here catches it.
					acc.setLevel( Integer.parseInt( map.get( "level" ) ) );
			        acc.setAccountType( "REGISTERED" );
			        CCAccount.accountLogin(acc);
			        Log.d( TAG, "CCAccount.accountLogin" );
				}
			}
		} else if( type.equals( "logout" )  ) {
			CCAccount.accountLogout();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch( msg.what ) {
		case H_gameRequest: {
			Bundle params = msg.getData();
			String type = params.getString( "requestType" );
			// Stripped so handleGameRequest sees only the caller's parameters.
			params.remove( "requestType" );
			handleGameRequest( type, params );
		} break;
		}
	}
	
	/**
	 * userID is sent only on success; e.g. success with "abc" sends "result:1,userID:abc," and
	 * failure sends "result:0,".
	 */
	public void responseLoginResult( boolean result, String userId ) {
		Bundle map = new Bundle();
		if( result ) {
			map.putString( "result", "1" );
			map.putString( "userID", userId );
		} else {
			map.putString( "result", "0" );
		}
		j2cOnEvent( "login", bundle2ParamString( map ) );
	}
	
	/**
	 * Calls into native on the current thread, which for getOrder is the HTTP response callback,
	 * not the GL thread.
	 */
	public void responsePayResult( boolean result ) {
		Bundle map = new Bundle();
		map.putString( "result", result?"1":"0" );
		j2cOnEvent( "pay", bundle2ParamString( map ) );
	}
	
	/**
	 * The parameters are set before "initSuccess" inside one GL-thread runnable, so native code
	 * sees them when it handles the event.
	 */
	public void responsePlatformInitOK(final String name, final boolean supportUpdate) {
		nativeRun( new Runnable() {
			public void run() {
				j2cSetParam( "platformName", name );
				j2cSetParam( "platformSupportLogin", "1" );
				j2cSetParam( "platformSupportIAP", "1" );
				j2cSetParam( "platformSupportUpdate", supportUpdate ? "1" : "0" );
				j2cOnEvent( "initSuccess", "" );
			}
		} );
	}
}
