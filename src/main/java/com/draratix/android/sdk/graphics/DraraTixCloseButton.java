package com.draratix.android.sdk.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.draratix.android.sdk.utility.DraraTixViewUtilities;

/**
 * The close button, drawn in code: a rounded box with the word "Close", lighter while pressed.
 */
public class DraraTixCloseButton extends View {
    private final Paint fill = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final Paint text = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final RectF box = new RectF();
    private final boolean overContent;

    public DraraTixCloseButton( Context context ) {
        this( context, false );
    }

    /**
     * @param overContent true when the button lies over the offer's content (a video), which then
     *                    shows through its translucent box
     */
    public DraraTixCloseButton( Context context, boolean overContent ) {
        super( context );
        this.overContent = overContent;
        setClickable( true );
        setContentDescription( "Close" );
        text.setColor( Color.WHITE );
        text.setTextAlign( Paint.Align.CENTER );
        text.setTextSize( DraraTixViewUtilities.convertDpToPixel( 14, context ) );
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        setMeasuredDimension( resolveSize( DraraTixViewUtilities.convertDpToPixel( 64, getContext() ), widthMeasureSpec ),
                resolveSize( DraraTixViewUtilities.convertDpToPixel( 32, getContext() ), heightMeasureSpec ) );
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        fill.setColor( isPressed() ? Color.GRAY : overContent ? 0x99000000 : Color.DKGRAY );
        box.set( 0, 0, getWidth(), getHeight() );
        float radius = getHeight() / 4f;
        canvas.drawRoundRect( box, radius, radius, fill );
        canvas.drawText( "Close", getWidth() / 2f, ( getHeight() - text.ascent() - text.descent() ) / 2f, text );
    }
}
