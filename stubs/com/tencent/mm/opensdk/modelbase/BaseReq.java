// Stand-in for the WeChat open SDK (pay / sign-in services, not served): base of the requests sent to the app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
