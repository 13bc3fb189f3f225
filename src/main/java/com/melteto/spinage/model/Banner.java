/*
 * Holds one banner's image string, set and read through its accessors.
 */
package com.melteto.spinage.model;

public class Banner {
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
