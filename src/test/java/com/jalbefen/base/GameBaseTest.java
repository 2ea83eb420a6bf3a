/*
 * Robolectric tests of GameBase and AccountPlatform as a freshly launched game sees them. Each
 * test calls launch() from GameTestBase, drives the activity or a static entry point, then reads
 * the logs the stub classes write: analytics calls under CCAnalyse and calls into native code
 * under NativeClient. Work the game queues on the main looper shows up only after idle(...), so
 * most checks follow an idle call.
 */
package com.jalbefen.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

public class GameBaseTest extends GameTestBase {
    /**
     * setContentView puts the game's view as the first child of the android.R.id.content frame.
     */
    private static View gameView(GameBase game) {
        return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launchStartsTheGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(GameBase.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        GameBase game = launch().get();
        assertNotNull(AccountPlatform.getInstance());
        assertTrue(gameView(game) instanceof XYJGLSurfaceView);
        // The stub SDK's registerApp sends a broadcast that carries appId, and it must be the
        // first broadcast sent during launch.
        assertEquals("YOUR_WX_APP_ID", shadowOf(game).getBroadcastIntents().get(0).getStringExtra("appId"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("initContext aid=YOUR_COCO_AID cid=YOUR_COCO_CID", logs("CCAnalyse").get(0));
    }

    @Test
    public void pauseReleasesTheWakeLockAndResumeTakesItAgain() throws Exception {
        ActivityController<GameBase> game = launch().pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("onPause GameBase", lastLog("CCAnalyse"));
        game.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("onResume GameBase", lastLog("CCAnalyse"));
    }

    @Test
    public void backKeyOnTheGameViewEndsTheProcess() throws Exception {
        View view = gameView(launch().get());
        // The key goes straight to the view rather than through the activity, so the view's own
        // back handling must end the process.
        view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static AlertDialog quitDialog() {
        // idle(0) runs whatever QuitGame queued on the main looper before the latest dialog is
        // read.
        GameBase.QuitGame();
        idle(0);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void quitAsksAndEndsTheProcessOnlyOnYes() throws Exception {
        GameBase game = launch().get();
        AlertDialog dialog = quitDialog();
        assertEquals(game.getString(com.telvemex.xmzl.R.string.alert), shadowOf(dialog).getTitle());
        assertEquals(game.getString(com.telvemex.xmzl.R.string.msg_quit_game), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1000);
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        quitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yes does not kill at once: nothing has happened after idle(0), but after 100 ms of
        // looper time the kill has run, so it waits on a delay of at most 100 ms.
        idle(0);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        idle(100);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void manifestValuesReachTheNativeGame() throws Exception {
        GameBase game = launch().get();
        assertEquals("YOUR_COCO_CID", GameBase.GetMetaString("coco_cid"));
        // Lookups of missing keys give an empty string, not null, from both GetMetaString and
        // getMetaDataValue.
        assertEquals("", GameBase.GetMetaString("missing"));
        assertEquals("1", GameBase.getMetaDataValue(game, "channel"));
        assertEquals("", GameBase.getMetaDataValue(game, "missing"));
        assertEquals(1, AccountPlatform.getChannelId());
    }

    @Test
    public void gameEventsLogTheAccountInAndOut() throws Exception {
        launch();
        // The param string is comma-separated key:value pairs, and type:login becomes an
        // accountLogin carrying pid, name, wid as server, and level. idle(0) lets the queued
        // report run.
        AccountPlatform.onGameEvent("analytics", "type:login,pid:42,name:hero,wid:7,level:12");
        idle(0);
        assertEquals("accountLogin pid=42 name=hero server=7 level=12 type=REGISTERED", lastLog("CCAnalyse"));
        AccountPlatform.onGameEvent("logout", "");
        idle(0);
        assertEquals("accountLogout", lastLog("CCAnalyse"));
        // In this example only pairs with exactly one colon survive: "b" has none and "c:2:3" has
        // two, so a is the only key.
        assertEquals(Set.of("a"), AccountPlatform.paramString2Bundle("a:1,b,c:2:3").keySet());
    }

    @Test
    public void resultsReachTheNativeGame() throws Exception {
        launch();
        AccountPlatform platform = AccountPlatform.getInstance();
        platform.responseLoginResult(true, "u7");
        platform.responseLoginResult(false, "u7");
        platform.responsePayResult(true);
        platform.responsePlatformInitOK("demo", false);
        idle(0);
        // Native calls arrive in the order of the Java calls. A failed login carries no userID.
        // platformInitOK sets the name and the support flags before initSuccess, and with false
        // passed, update is 0 while login and IAP stay 1.
        assertEquals(Arrays.asList("j2cOnEvent login result:1,userID:u7,", "j2cOnEvent login result:0,",
                "j2cOnEvent pay result:1,", "j2cSetParam platformName demo", "j2cSetParam platformSupportLogin 1",
                "j2cSetParam platformSupportIAP 1", "j2cSetParam platformSupportUpdate 0", "j2cOnEvent initSuccess "),
                logs("NativeClient"));
    }
}
