// Stand-in for the game's native core (libclient): Robolectric shadows of AccountPlatform's
// native entry points, reporting each call to android.util.Log under ShadowWXAPI.TAG.
package nativeclient;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.jalbefen.base.AccountPlatform")
public class ShadowAccountPlatform {
    @Implementation
    protected static void j2cOnEvent(String event, String param) {
        Log.i(ShadowWXAPI.TAG, "j2cOnEvent " + event + " " + param);
    }

    @Implementation
    protected static void j2cSetParam(String key, String val) {
        Log.i(ShadowWXAPI.TAG, "j2cSetParam " + key + " " + val);
    }
}
