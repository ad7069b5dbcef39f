// Stand-in for the IM SDK (not served; its server is unreachable): an in-process store plays the IM server.
package com.tencent.imsdk.ext.message;

/** A conversation draft; used by the app only as a type. */
public class TIMMessageDraft {
}
