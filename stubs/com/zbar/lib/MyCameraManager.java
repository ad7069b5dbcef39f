// Stand-in for a barcode-scanner camera manager (no artifact known): only used as a field type.
package com.zbar.lib;

public class MyCameraManager {
}
