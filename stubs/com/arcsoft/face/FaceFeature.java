// Stand-in for the native face engine's feature data (no native library here): only used as a type.
package com.arcsoft.face;

public class FaceFeature {
}
