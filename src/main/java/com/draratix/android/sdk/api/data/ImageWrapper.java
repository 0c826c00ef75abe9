package com.draratix.android.sdk.api.data;

public class ImageWrapper {
    public Image image;

    @Override
    public String toString() {
        return String.valueOf( image );
    }
}
