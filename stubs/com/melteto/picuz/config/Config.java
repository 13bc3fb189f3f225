// Stand-in for the image picker library (com.melteto.picuz), which is not served: see README.
package com.melteto.picuz.config;

import java.io.Serializable;

/**
 * What to pick: the image is scaled to width x height, and cut to the shape.
 */
public class Config implements Serializable {
    private final boolean crop;
    private final Shape shape;
    private final int width;
    private final int height;
    private final int count;

    public Config(boolean crop, Shape shape, int width, int height, int count) {
        this.crop = crop;
        this.shape = shape;
        this.width = width;
        this.height = height;
        this.count = count;
    }

    public Shape getShape() {
        return shape;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
