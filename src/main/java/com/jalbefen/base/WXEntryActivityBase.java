/*
 * Receives WeChat's answer Intents, at launch and again through onNewIntent when the activity is
 * reused, and hands them to the shared WXAPI interface to parse. Any request or response closes
 * the activity. A response also tells WXAPI.onSendMessageResult whether errCode equals ERR_OK.
 */
package com.jalbefen.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivityBase extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        WXAPI.getInterface().handleIntent( getIntent(), this );
    }

    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent( intent );
        // setIntent makes later getIntent calls return this newer Intent instead of the one that
        // first launched the activity.
        setIntent( intent );
        WXAPI.getInterface().handleIntent( intent, this );
    }

    public void onReq( BaseReq req ) {
        finish();
    }

    public void onResp( BaseResp resp ) {
        WXAPI.onSendMessageResult( resp.errCode == BaseResp.ErrCode.ERR_OK );
        finish();
    }
}
