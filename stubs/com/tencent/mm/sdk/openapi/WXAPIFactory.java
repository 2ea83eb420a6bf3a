// Stand-in for the WeChat SDK: hands requests to the WeChat app (package com.tencent.mm) as
// Intents and reads its answers back from Intent extras. Only the members the game calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
    private static final String WECHAT = "com.tencent.mm";
    /** The lowest WeChat version code that this SDK's requests work with. */
    private static final int SDK_API_LEVEL = 1000;

    /**
     * checkSignature is ignored here, while the SDK uses it to verify the installed WeChat's
     * signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String appId) {
                context.sendBroadcast(new Intent(WECHAT + ".REGISTER_APP").setPackage(WECHAT).putExtra("appId", appId));
                return true;
            }

            public boolean isWXAppInstalled() {
                return weChat() != null;
            }

            public boolean isWXAppSupportAPI() {
                return getWXAppSupportAPI() >= SDK_API_LEVEL;
            }

            public int getWXAppSupportAPI() {
                PackageInfo info = weChat();
                return info == null ? 0 : info.versionCode;
            }

            private PackageInfo weChat() {
                try {
                    return context.getPackageManager().getPackageInfo(WECHAT, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            // Accepts only SendMessageToWX.Req and skips the checkArgs validation that the SDK's
            // sendReq runs before sending.
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                WXMediaMessage message = send.message;
                Intent intent = new Intent(WECHAT + ".SEND_MESSAGE").setPackage(WECHAT)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("appId", appId)
                        .putExtra("transaction", send.transaction).putExtra("scene", send.scene)
                        .putExtra("title", message.title).putExtra("description", message.description)
                        .putExtra("thumbData", message.thumbData);
                if (message.mediaObject instanceof WXWebpageObject) {
                    intent.putExtra("webpageUrl", ((WXWebpageObject) message.mediaObject).webpageUrl);
                } else if (message.mediaObject instanceof WXImageObject) {
                    intent.putExtra("imagePath", ((WXImageObject) message.mediaObject).imagePath);
                }
                context.startActivity(intent);
                return true;
            }

            // Only answers reach the handler here, while the SDK also delivers WeChat's own
            // requests through onReq.
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.errCode = intent.getIntExtra("errCode", 0);
                resp.transaction = intent.getStringExtra("transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
