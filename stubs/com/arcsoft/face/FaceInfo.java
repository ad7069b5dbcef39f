// Stand-in for the native face engine's detection result (no native library here): a plain data holder.
package com.arcsoft.face;

public class FaceInfo {

    private int orient;

    public int getOrient() {
        return orient;
    }
}
