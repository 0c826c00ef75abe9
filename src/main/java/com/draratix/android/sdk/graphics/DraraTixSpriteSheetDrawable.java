package com.draratix.android.sdk.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws one part of a sprite sheet, stretched over the bounds or repeated across them.
 */
public class DraraTixSpriteSheetDrawable extends Drawable {
    private final Bitmap sprite;
    private final Paint paint = new Paint( Paint.FILTER_BITMAP_FLAG );
    private final boolean tiled;

    /**
     * @throws IllegalArgumentException when the part lies outside the sheet
     */
    public DraraTixSpriteSheetDrawable( Bitmap sheet, int x, int y, int width, int height, int alpha, boolean tiled ) {
        sprite = Bitmap.createBitmap( sheet, x, y, width, height );
        this.tiled = tiled;
        paint.setAlpha( alpha );
        if ( tiled ) {
            paint.setShader( new BitmapShader( sprite, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT ) );
        }
    }

    @Override
    public void draw( Canvas canvas ) {
        if ( tiled ) {
            canvas.drawRect( getBounds(), paint );
        } else {
            canvas.drawBitmap( sprite, null, getBounds(), paint );
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return sprite.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return sprite.getHeight();
    }

    @Override
    public void setAlpha( int alpha ) {
        paint.setAlpha( alpha );
        invalidateSelf();
    }

    @Override
    public void setColorFilter( ColorFilter colorFilter ) {
        paint.setColorFilter( colorFilter );
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
