// Stand-in for the WeChat open SDK (pay / sign-in services, not served): base of the responses, carried in intent extras.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

import java.lang.reflect.Field;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    /** Command type written into the extras so that the receiver can rebuild the right response. */
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putInt("_wxapi_baseresp_errcode", errCode);
        strings(bundle, true);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
        strings(bundle, false);
    }

    /** Copies every public String field (this class's and the subclass's) into the bundle, or back from it. */
    private void strings(Bundle bundle, boolean out) {
        try {
            for (Field field : getClass().getFields()) {
                if (field.getType() == String.class) {
                    String key = "_wxapi_" + field.getName();
                    if (out) {
                        bundle.putString(key, (String) field.get(this));
                    } else {
                        field.set(this, bundle.getString(key));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
