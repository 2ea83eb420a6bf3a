/*
 * Static wrapper around the WeChat SDK. init creates and registers the API once and stores the
 * resources and icon id used for thumbnails. Each share method builds a media message with a PNG
 * thumbnail and sends it to the timeline scene. All other methods dereference mInterface, so init
 * must run first; GameBase.onCreate calls it.
 */
package com.jalbefen.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WXAPI {
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static IWXAPI mInterface;
    private static Resources mResources;
    private static int mIcon;

    /**
     * The PNG quality argument has no effect because PNG is lossless. The bytes are copied before
     * the stream closes, and the bitmap is recycled only when needRecycle is true.
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The id is the type prefix followed by the current milliseconds, or just the milliseconds
     * when type is null.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    public static String getApiVersion() {
    	return String.valueOf(mInterface.getWXAppSupportAPI());
    }
    
    public static IWXAPI getInterface() {
    	return mInterface;
    }
    
    public static String getWXAppInstallUrl() {
    	return "http://weixin.qq.com";
    }
    
    /**
     * Later calls do nothing, so the first context, resources and icon stay in use.
     */
    public static void init(Context context, Resources resources, int icon) {
    	if (mInterface == null) {
	        mInterface = WXAPIFactory.createWXAPI(context, APP_ID, true); 
			mInterface.registerApp(APP_ID);
	        mResources = resources;
	        mIcon = icon;
    	}
    }
    
    public static boolean isWXAppInstalled() {
        return mInterface.isWXAppInstalled();
    }
    
    public static boolean isWXAppSupportApi() {
    	return mInterface.isWXAppSupportAPI();
    }
    
    public static native void onSendMessageResult(boolean result);
    
    public static void shareSnapshot(String title, String desc, String imgPath) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(imgPath);
        
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        
        Bitmap bmp = BitmapFactory.decodeFile(imgPath);
        // The scaled copy is always 160x120, whatever the source aspect ratio; the source is
        // recycled after scaling.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 160, 120, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        mInterface.sendReq(req);
    }
    
    public static void shareWeb(String title, String content, String url) {
		WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // The icon is decoded on every call and recycled once encoded.
        Bitmap bmp = BitmapFactory.decodeResource(mResources, mIcon);
        msg.thumbData = bmpToByteArray(bmp, true);
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        mInterface.sendReq(req);
    }
}
