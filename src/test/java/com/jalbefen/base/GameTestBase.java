/*
 * Shared helpers for the tests in this package. launch clears static singletons and builds
 * GameBase through its whole lifecycle, logs and lastLog read the messages ShadowLog captured for
 * a tag, and idle and idleUntil advance the main looper so queued work runs.
 */
package com.jalbefen.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as a new process would, and reads what reached analytics and the native client. */
@RunWith(RobolectricTestRunner.class)
abstract class GameTestBase {
    static ActivityController<GameBase> launch() throws ReflectiveOperationException {
        // Clears AccountPlatform.sInstance and WXAPI.mInterface through reflection, so each test
        // starts without state left by an earlier launch in the same JVM.
        for (Field field : new Field[] { AccountPlatform.class.getDeclaredField("sInstance"),
                WXAPI.class.getDeclaredField("mInterface") }) {
            field.setAccessible(true);
            field.set(null, null);
        }
        return Robolectric.buildActivity(GameBase.class).setup();
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static String lastLog(String tag) {
        List<String> logs = logs(tag);
        return logs.get(logs.size() - 1);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Waits in real time for work that idling alone may not finish. It checks every 20 ms,
        // idles the looper each round so callbacks queued there run, and fails with "timed out"
        // after 30 s.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(0);
        }
    }
}
