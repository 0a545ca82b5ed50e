package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk), not served here: a request to WeChat.
 */
public abstract class BaseReq {
    public abstract int getType();
}
