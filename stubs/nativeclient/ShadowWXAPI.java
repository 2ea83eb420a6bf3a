// Stand-in for the game's native core (libclient): a Robolectric shadow of WXAPI's native
// entry point, reporting each call to android.util.Log.
package nativeclient;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.jalbefen.base.WXAPI")
public class ShadowWXAPI {
    public static final String TAG = "NativeClient";

    @Implementation
    protected static void onSendMessageResult(boolean result) {
        Log.i(TAG, "onSendMessageResult " + result);
    }
}
