// Stand-in for the IM SDK (not served; its server is unreachable): an in-process store plays the IM server.
package com.tencent.imsdk.conversation;

/** Download progress; used only as a type (the stand-in's downloads are local copies and report none). */
public class ProgressInfo {
}
