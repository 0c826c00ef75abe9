package com.draratix.android.sdk.graphics;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * One part of a sprite sheet stretched over the bounds and tinted with a colour (white keeps it as
 * it is). The part's height comes before its width.
 */
public class DraraTixStretchableSpriteSheetDrawable extends DraraTixSpriteSheetDrawable {

    public DraraTixStretchableSpriteSheetDrawable( Bitmap sheet, int x, int y, int height, int width, int tintColor ) {
        super( sheet, x, y, width, height, 255, false );
        setColorFilter( new PorterDuffColorFilter( tintColor, PorterDuff.Mode.MULTIPLY ) );
    }
}
