package com.draratix.android.sdk.graphics;

import android.graphics.Bitmap;

/**
 * The logo for each density, as a plain placeholder: a solid blue bar made in code.
 */
public enum BitmapDrawables {
    LOGO_MDPI( 60, 20 ),
    LOGO_HDPI( 90, 30 ),
    LOGO_XXHDPI( 180, 60 );

    private final int width;
    private final int height;
    private Bitmap bitmap;

    BitmapDrawables( int width, int height ) {
        this.width = width;
        this.height = height;
    }

    public synchronized Bitmap getBitmap() {
        if ( bitmap == null ) {
            bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
            bitmap.eraseColor( 0xFF00AAE6 );
        }
        return bitmap;
    }
}
