package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk), not served here: WeChat's answer;
 * errCode 0 done, -1 failed, -2 cancelled by the user.
 */
public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;

    public abstract int getType();
}
