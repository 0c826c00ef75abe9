package com.draratix.android.sdk.api.data;

/**
 * An image by URL, with its size, the offset of its part within a sprite sheet, and the density it
 * was made for.
 */
public class Image {
    public String url;
    public int width;
    public int height;
    public int x;
    public int y;
    public String density;
    public float scale = 1f;
    public boolean tiled;

    public float getScale() {
        return scale;
    }

    public boolean isTiled() {
        return tiled;
    }

    @Override
    public String toString() {
        return "Image{" + url + " " + width + "x" + height + "}";
    }
}
