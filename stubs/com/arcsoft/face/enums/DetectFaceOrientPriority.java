// Stand-in for the native face engine's orientation constants (no native library here).
package com.arcsoft.face.enums;

public enum DetectFaceOrientPriority {
    ASF_OP_0_ONLY,
    ASF_OP_90_ONLY
}
