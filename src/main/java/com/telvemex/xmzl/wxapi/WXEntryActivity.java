/*
 * Declares no members; all behavior comes from WXEntryActivityBase.
 */
package com.telvemex.xmzl.wxapi;

import com.jalbefen.base.WXEntryActivityBase;

public class WXEntryActivity extends WXEntryActivityBase {

}
