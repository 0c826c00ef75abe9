/*
 * Fetches a URL's body as text with a GET on the AsyncTask thread pool and hands the outcome to a
 * ResponseHandler. getNetworkResponse creates and starts a NetworkResponseTask. doInBackground
 * reads the first URL into a string and records whether the connection succeeded. onPostExecute or
 * onCancelled turns that into an onResponse(status, result) call, with false and null for the
 * failure paths.
 */
package com.renriria.sdk;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.safedk.android.internal.partials.RenriRiaNetworkBridge;
import com.safedk.android.internal.partials.RenriRiaThreadBridge;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class NetworkConnector {

    private NetworkConnector() {}

    /**
     * Receives the fetch outcome; the failure paths pass false with a null result.
     */
    interface ResponseHandler {
        void onResponse(boolean status, String result);
    }

    public static NetworkResponseTask getNetworkResponse(@Nullable String urlString, @NonNull ResponseHandler responseHandler ) {

        NetworkResponseTask responseTask = null;

        // A null handler makes the method do nothing and return null. A null URL reports failure
        // synchronously, before any thread is used.
        if ( responseHandler != null ) {

            if (urlString == null) {
                AdZoneLogger.sharedLogger().warning( "NetworkConnector", "Failed to obtain network resposne from empty URL " );
                responseHandler.onResponse(false, null);

            } else {

                NetworkResponseTask task = new NetworkResponseTask(responseHandler);

                try {
                    // The task runs on THREAD_POOL_EXECUTOR, so several fetches can proceed in
                    // parallel. If execution throws, the failure goes to the handler and null is
                    // returned, so the caller gets a task only when one was started.
                    RenriRiaThreadBridge.asyncTaskExecuteOnExecutor(task, AsyncTask.THREAD_POOL_EXECUTOR, new String[]{urlString});

                    responseTask = task;
                } catch ( Exception e ) {
                    responseHandler.onResponse(false, null);
                }
            }
        }

        return responseTask;
    }

    static class NetworkResponseTask extends AsyncTask<String, Void, String> {

        private final @NonNull ResponseHandler responseHandler;

        /**
         * Written on the background thread by fetchUrl and read by deliverResult after the fetch
         * finishes.
         */
        private boolean succeeded = false;

        @VisibleForTesting NetworkResponseTask(@NonNull ResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
        }

        @Override
        protected String doInBackground(String... urls) {
            return fetchUrl(urls);
        }

        protected String fetchUrl(String... urls) {

            String returnString = null;

            // Only the first URL is used; a missing or null first entry logs a warning and returns
            // null.
            if (urls == null || urls.length == 0 || urls[0] == null) {
                AdZoneLogger.sharedLogger().warning("NetworkConnector", "Failed to execute empty url.");
            } else {

                String urlString = urls[0];

                URL url;
                InputStream stream = null;
                HttpURLConnection urlConnection = null;

                try {

                    AdZoneLogger.sharedLogger().debug("NetworkConnector", "GDPR applies request url .." + urlString);

                    url = new URL(urlString);

                    urlConnection = (HttpURLConnection) RenriRiaNetworkBridge.urlOpenConnection(url);

                    urlConnection.setDoOutput(false);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestMethod("GET");

                    // A connect timeout throws SocketTimeoutException, a subclass of
                    // InterruptedIOException, so the first catch handles it.
                    urlConnection.setConnectTimeout(3000);

                    // getInputStream performs the request. An HTTP error status makes it throw,
                    // and the catch blocks turn that into a null result.
                    stream = new BufferedInputStream(RenriRiaNetworkBridge.urlConnectionGetInputStream(urlConnection)); // handle timeout errros here.

                    // succeeded is set before reading, so a read failure after this point throws
                    // into a catch that resets it to false.
                    if (isConnectionValid(urlConnection)) {
                        succeeded = true;
                        returnString = readStream(stream);
                    } else {
                        returnString = null;
                    }

                } catch (InterruptedIOException in) {
                    succeeded = false;

                    // Cancelling the task can interrupt the I/O and end up here, and it is logged
                    // apart from other interruptions.
                    if (isCancelled()) {
                        AdZoneLogger.sharedLogger().debug("NetworkConnector", "URL connection has been interruped as network request has been cancelled");
                    } else {
                        AdZoneLogger.sharedLogger().debug("NetworkConnector", AdZoneError.E_30603.toString() + " URL connection has been interruped " + in.getMessage());
                    }

                } catch (Exception e) {
                    succeeded = false;
                    AdZoneLogger.sharedLogger().error("NetworkConnector", "Internal error." + e);
                } finally {
                    // The stream and connection are released on every path, and a failure while
                    // closing is ignored.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignore) {
                        }
                    }

                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }

            return returnString;
        }

        @Override
        protected void onPostExecute(String result) {
            deliverResult(result);
        }

        protected void deliverResult(String result) {

            // A cancelled task reports through onCancelled, which gives the handler false and
            // null.
            if ( isCancelled() ) {
                onCancelled();
            } else {

                // A null body always reports false, even if succeeded was set.
                if ( result == null) {
                    responseHandler.onResponse( false, null );
                } else {
                    responseHandler.onResponse( succeeded, result );
                }
            }
        }

        @Override
        protected void onCancelled() {
            AdZoneLogger.sharedLogger().debug("NetworkConnector", "Network task cancelled.");
            responseHandler.onResponse(false, null);
        }

        // this method is overriden to allow for unit testing.
        @VisibleForTesting boolean isConnectionValid(URLConnection connection) {
            // Any non-null connection counts as valid; the HTTP status code is not inspected.
            return connection != null;
        }

        // this method is overriden to allow for unit testing.
        @VisibleForTesting String readStream(InputStream stream) throws IOException {

            if (stream != null) {

                BufferedReader r = new BufferedReader(new InputStreamReader(stream));

                StringBuilder sb = new StringBuilder();

                String line;

                // Each line gets a trailing newline, including the last one: a body with lines a
                // and b comes back as "a\nb\n". readLine also strips \r\n endings, so they come
                // back as \n.
                while ((line = r.readLine()) != null) {
                    sb.append(line).append('\n');
                }

                return sb.toString();
            } else {
                return null;
            }
        }


    }
}
