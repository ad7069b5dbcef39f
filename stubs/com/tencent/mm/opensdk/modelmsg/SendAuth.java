// Stand-in for the WeChat open SDK (sign-in service, not served): the auth request and its response (never granted here).
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {

        /** Auth code to trade for an access token; only present when granted. */
        public String code;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }
}
