package com.draratix.android.sdk.utility;

/**
 * The size an image is chosen for. Integer.MAX_VALUE marks an unconstrained side.
 */
public class SizeConstraint {
    public final int width;
    public final int height;

    public SizeConstraint( int width, int height ) {
        this.width = width;
        this.height = height;
    }

    public static SizeConstraint forWidth( int width ) {
        return new SizeConstraint( width, Integer.MAX_VALUE );
    }
}
