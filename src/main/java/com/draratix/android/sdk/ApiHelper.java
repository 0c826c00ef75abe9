package com.draratix.android.sdk;

import android.net.Uri;

import com.draratix.android.sdk.utility.BaseThreadPoolExecutor;
import com.draratix.android.sdk.utility.DraraTixErrorType;
import com.draratix.android.sdk.utility.DraraTixLog;
import com.draratix.android.sdk.utility.DraraTixProperties;
import com.draratix.android.sdk.utility.HttpRequest;
import com.safedk.android.internal.partials.DraraTixThreadBridge;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Reports the SDK's client errors to the offer server, in the background.
 */
public class ApiHelper {
    private final Executor executor = BaseThreadPoolExecutor.newFixedThreadPool( "draratix_api", 1 );

    /**
     * @param severity 1 for a warning, 2 for an error
     */
    public void sendClientError( DraraTixErrorType type, String message, int severity ) {
        DraraTixLog.e( "Client error " + type + ": " + message );
        final String url = DraraTixProperties.getBaseUrl() + "client_errors";
        final String form = new Uri.Builder()
                .appendQueryParameter( "error_type", type.name() )
                .appendQueryParameter( "message", message )
                .appendQueryParameter( "severity", String.valueOf( severity ) )
                .appendQueryParameter( "sdk_version", DraraTixProperties.version )
                .build().getEncodedQuery();
        DraraTixThreadBridge.executorExecute( executor, new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest.createPost( url, form ).execute().close();
                } catch ( IOException e ) {
                    DraraTixLog.w( "Client error not sent", e );
                }
            }
        } );
    }
}
