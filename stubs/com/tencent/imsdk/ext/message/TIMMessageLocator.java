// Stand-in for the IM SDK (not served; its server is unreachable): an in-process store plays the IM server.
package com.tencent.imsdk.ext.message;

/** Points at a message (e.g. a revoked one); used by the app only as a type. */
public class TIMMessageLocator {
}
