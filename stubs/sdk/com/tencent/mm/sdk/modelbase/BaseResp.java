// Stand-in for the WeChat SDK (not served by any registry): the reply WeChat hands back to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 paid, -2 cancelled by the user. */
    public int errCode;

    public abstract int getType();
}
