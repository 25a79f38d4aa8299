// Stands in for the WeChat OpenSDK's BaseResp: WeChat's answer, carried in the extras of an intent.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    // The extra that holds getType(); IWXAPI.handleIntent picks the response class by it.
    public static final String KEY_TYPE = "wx_resp_type";

    public int errCode;

    // One of ConstantsAPI's COMMAND_* types.
    public abstract int getType();

    // Writes this response into intent extras.
    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt("wx_err_code", errCode);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_err_code");
    }

    /**
     * Only ERR_OK exists here; the SDK also defines failure codes.
     */
    public interface ErrCode {
        int ERR_OK = 0;
    }
}
