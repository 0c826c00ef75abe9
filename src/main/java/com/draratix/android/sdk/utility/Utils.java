package com.draratix.android.sdk.utility;

import android.os.Looper;
import android.view.View;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Thread checks and small helpers shared by the SDK. The checks log a warning instead of throwing,
 * so a call from the wrong thread shows in the log without breaking the app.
 */
public class Utils {

    private Utils() {
        throw new AssertionError( "No instances." );
    }

    public static void assertRunningOnMainThread() {
        if ( Looper.myLooper() != Looper.getMainLooper() ) {
            DraraTixLog.w( "Expected the main thread, running on " + Thread.currentThread().getName() );
        }
    }

    public static void assertRunningOnThreadName( String name ) {
        if ( !Thread.currentThread().getName().equals( name ) ) {
            DraraTixLog.w( "Expected thread " + name + ", running on " + Thread.currentThread().getName() );
        }
    }

    public static int generateViewIdCompat() {
        return View.generateViewId();
    }

    /**
     * The file name an image URL is cached under: the SHA-1 of the URL in hex, so any URL gives a
     * valid and distinct name.
     */
    public static String toCacheFileName( String url ) {
        try {
            byte[] digest = MessageDigest.getInstance( "SHA-1" ).digest( url.getBytes( StandardCharsets.UTF_8 ) );
            return "draratix_" + String.format( "%040x", new BigInteger( 1, digest ) );
        } catch ( NoSuchAlgorithmException e ) {
            throw new IllegalStateException( e );
        }
    }
}
