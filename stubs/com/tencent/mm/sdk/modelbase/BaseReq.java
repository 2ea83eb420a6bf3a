// Stand-in for the WeChat SDK: only the members the game calls.
package com.tencent.mm.sdk.modelbase;

/**
 * Has no getType or checkArgs, unlike the SDK's BaseReq.
 */
public abstract class BaseReq {
    public String transaction;
}
