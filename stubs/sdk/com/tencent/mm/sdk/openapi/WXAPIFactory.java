// Stand-in for the WeChat SDK (billing; not served by any registry). There is no WeChat here: a
// payment order is answered at once, the way WeChat answers, by starting the app's
// <package>.wxapi.WXPayEntryActivity with the reply, which handleIntent hands to onResp.
// It answers unpaid (the user cancelled); only test code may change payErrCode.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    public static final int PAID = 0;
    public static final int CANCELLED = -2;
    private static final String EXTRA_TYPE = "wxstandin.type";
    private static final String EXTRA_CODE = "wxstandin.errCode";

    /** The answer given to every payment order. */
    public static int payErrCode = CANCELLED;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                Intent reply = new Intent();
                reply.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                reply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                reply.putExtra(EXTRA_TYPE, PayResp.TYPE);
                reply.putExtra(EXTRA_CODE, payErrCode);
                context.startActivity(reply);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_CODE, CANCELLED);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
