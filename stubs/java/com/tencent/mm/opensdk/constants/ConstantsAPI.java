package com.tencent.mm.opensdk.constants;

/**
 * Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk), not served here: the command type
 * of an app payment.
 */
public class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;
}
