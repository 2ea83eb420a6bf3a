/*
 * Tests WXAPI's sharing and status calls against the stub WeChat SDK, which turns requests into
 * Intents aimed at com.tencent.mm and reads answers back from Intent extras. installWeChat
 * registers a WeChat package with Robolectric's package manager. sentToWeChat takes the next
 * started activity and checks that it went to that package with the timeline scene (1). answer()
 * launches WXEntryActivity with a made-up answer Intent.
 */
package com.jalbefen.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.telvemex.xmzl.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WXAPITest extends GameTestBase {
    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // 1000 is exactly the stub's lowest supported level, so isWXAppSupportApi holds.
        weChat.versionCode = 1000;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The timeline request that WeChat was sent. */
    private static Intent sentToWeChat(String transaction) {
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(1, sent.getIntExtra("scene", 0));
        // Only the prefix is fixed: the transaction starts with the share type.
        assertTrue(sent.getStringExtra("transaction").startsWith(transaction));
        return sent;
    }

    private static Bitmap thumbnail(Intent sent) {
        byte[] thumb = sent.getByteArrayExtra("thumbData");
        return BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
    }

    @Before
    public void start() throws Exception {
        launch();
    }

    @Test
    public void shareWebSendsThePageWithTheIconAsThumbnail() {
        installWeChat();
        WXAPI.shareWeb("Join me", "A new level", "https://example.com/invite");
        Intent sent = sentToWeChat("webpage");
        assertEquals(Color.rgb(40, 160, 70), thumbnail(sent).getPixel(32, 32));
        assertEquals("Join me", sent.getStringExtra("title"));
        assertEquals("A new level", sent.getStringExtra("description"));
        assertEquals("https://example.com/invite", sent.getStringExtra("webpageUrl"));
    }

    @Test
    public void shareSnapshotSendsTheImage() throws Exception {
        installWeChat();
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "snapshot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WXAPI.shareSnapshot("Score", "My best run", image.getPath());
        Intent sent = sentToWeChat("img");
        assertEquals(160, thumbnail(sent).getWidth());
        // The full image travels by file path, and only the thumbnail travels as bytes in the
        // Intent.
        assertEquals(image.getPath(), sent.getStringExtra("imagePath"));
    }

    @Test
    public void weChatStateFollowsTheInstalledApp() {
        // Before installWeChat no com.tencent.mm package exists, so the stub reports version 0 and
        // both checks fail.
        assertFalse(WXAPI.isWXAppInstalled() || WXAPI.isWXAppSupportApi());
        assertEquals("0", WXAPI.getApiVersion());
        installWeChat();
        assertTrue(WXAPI.isWXAppInstalled() && WXAPI.isWXAppSupportApi());
        // The API version is the installed package's versionCode, given as a string.
        assertEquals("1000", WXAPI.getApiVersion());
        assertEquals("http://weixin.qq.com", WXAPI.getWXAppInstallUrl());
    }

    private static boolean answer(int errCode) {
        Intent answer = new Intent().putExtra("errCode", errCode).putExtra("transaction", "webpage1");
        // isFinishing shows that the Intent was handled, since in WXEntryActivityBase both onReq
        // and onResp end with finish().
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing();
    }

    @Test
    public void weChatsAnswerReachesTheNativeGame() {
        // Only errCode 0 (ERR_OK) counts as success, so -2 reports false. The native results must
        // appear in the same order as the answers.
        assertTrue(answer(0) && answer(-2));
        assertEquals(Arrays.asList("onSendMessageResult true", "onSendMessageResult false"), logs("NativeClient"));
    }
}
