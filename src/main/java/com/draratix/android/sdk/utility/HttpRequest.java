package com.draratix.android.sdk.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import okhttp3.hyprmx.Response;

/**
 * One blocking HTTP request. execute() reads the whole body, also for an error status.
 */
public class HttpRequest {
    private final String url;
    private final String formBody;

    private HttpRequest( String url, String formBody ) {
        this.url = url;
        this.formBody = formBody;
    }

    public static HttpRequest createGet( String url ) {
        return new HttpRequest( url, null );
    }

    /** A POST of a url-encoded form. */
    public static HttpRequest createPost( String url, String formBody ) {
        return new HttpRequest( url, formBody );
    }

    public Response execute() throws IOException {
        HttpURLConnection connection = ( HttpURLConnection ) new URL( url ).openConnection();
        try {
            connection.setConnectTimeout( 15000 );
            connection.setReadTimeout( 15000 );
            if ( formBody != null ) {
                connection.setDoOutput( true );
                connection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
                try ( OutputStream out = connection.getOutputStream() ) {
                    out.write( formBody.getBytes( StandardCharsets.UTF_8 ) );
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ( in != null ) {
                try ( InputStream stream = in ) {
                    byte[] buffer = new byte[ 8192 ];
                    for ( int n; ( n = stream.read( buffer ) ) > 0; ) {
                        body.write( buffer, 0, n );
                    }
                }
            }
            return new Response( url, code, connection.getResponseMessage(), body.toByteArray() );
        } finally {
            connection.disconnect();
        }
    }
}
