// Stand-in for the native face engine's detect-mode constants (no native library here).
package com.arcsoft.face.enums;

public enum DetectMode {
    ASF_DETECT_MODE_VIDEO,
    ASF_DETECT_MODE_IMAGE
}
