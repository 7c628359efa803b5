// Stands in for TakePhoto 4.x TImage (not served): the picked image and the path of its stored copy.
package com.jph.takephoto.model;

public class TImage {

    private String compressPath;

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
