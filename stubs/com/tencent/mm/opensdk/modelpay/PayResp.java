// Stand-in for the WeChat open SDK (pay service, not served): the payment response delivered to the app's pay entry activity.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
