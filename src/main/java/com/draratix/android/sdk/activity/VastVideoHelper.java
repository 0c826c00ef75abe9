package com.draratix.android.sdk.activity;

import android.util.Xml;

import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.utility.DraraTixLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads a video offer's VAST document.
 */
public class VastVideoHelper {

    /** The URL of the document's first MediaFile, or null when there is none. */
    public String getVideoUrl( Offer offer ) {
        if ( offer.vast == null ) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput( new StringReader( offer.vast ) );
            for ( int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next() ) {
                if ( event == XmlPullParser.START_TAG && "MediaFile".equals( parser.getName() ) ) {
                    String url = parser.nextText().trim();
                    return url.isEmpty() ? null : url;
                }
            }
        } catch ( XmlPullParserException | IOException e ) {
            DraraTixLog.e( "Unreadable VAST document", e );
        }
        return null;
    }
}
