// Stand-in for the photo-taking library's image model (not served): a picked/taken image's paths.
package com.jph.takephoto.model;

public class TImage {

    private String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    /** The compressed file's path, or the original path when no compressed copy was made. */
    public String getCompressPath() {
        return compressPath != null ? compressPath : originalPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
