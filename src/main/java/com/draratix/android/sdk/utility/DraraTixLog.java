package com.draratix.android.sdk.utility;

import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Static-only logger. Every message is kept in a rolling in-memory buffer of at most 800
 * characters and is also written to Logcat. Debug and verbose messages reach Logcat only after
 * enableDebugLogs(true).
 */
public class DraraTixLog {

    private DraraTixLog() {
        // Thrown even when the constructor is reached through reflection, so no instance can
        // exist.
        throw new AssertionError( "No instances." );
    }

    /**
     * The buffer that stores the messages logged by DraraTixLog methods, kept short by the
     * trimLogBuffer method.
     */
    private static StringBuffer messageBuffer;

    /**
     * Flag that determines if debug and verbose logs are sent to logcat.
     */
    private static boolean debugLogsEnabled;

    static {
        Logger.d( "DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/utility/DraraTixLog;-><clinit>()V" );
        // initializeStaticFields runs only when DexBridge.isSDKEnabled returns true for
        // "com.draratix". Every method that touches messageBuffer depends on it having run.
        if ( DexBridge.isSDKEnabled( "com.draratix" ) ) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure( "com.draratix", "Lcom/draratix/android/sdk/utility/DraraTixLog;-><clinit>()V" );
            initializeStaticFields();
            instance.stopMeasure( "Lcom/draratix/android/sdk/utility/DraraTixLog;-><clinit>()V" );
        }
    }

    static void initializeStaticFields() {
        messageBuffer = new StringBuffer();
        debugLogsEnabled = false;
    }

    /**
     * Trims the logs stored in messageBuffer to their last 800 characters.
     */
    private static void trimLogBuffer() {
        // Keeps only the newest 800 characters and cuts from the front, even in the middle of a
        // message. A 1000-character buffer loses its first 200.
        if ( messageBuffer.length() > 800 ) {
            messageBuffer.delete( 0, messageBuffer.length() - 800 );
        }
    }

    /**
     * Appends a log message to the message buffer.
     *
     * @param message The message to append to the message buffer.
     */
    private static void appendLogMessage( String message ) {
        // Each message gets its own newline, which counts toward the 800-character limit.
        messageBuffer.append( message + "\n" );
        trimLogBuffer();
    }

    /**
     * Logs a message to the Logcat, tagged with the calling class. Also prints where the log was
     * called from.
     *
     * @param message  The message to log.
     * @param logLevel The log level to use: 0 verbose, 1 debug, 2 info, 3 warn, 4 error.
     */
    private static void logToLogcat( String message, int logLevel ) {
        // Index 4 assumes exactly one public DraraTixLog method sits between the caller and this
        // method. Reaching logToLogcat through another layer would tag and locate the wrong frame.
        StackTraceElement element = Thread.currentThread().getStackTrace()[ 4 ];

        // The tag is the class name after the last dot, with only the last "$" segment dropped.
        // "com.a.Outer$Inner" gives "Outer", and "com.a.Outer$Inner$1" gives "Outer$Inner".
        int index1 = element.getClassName().lastIndexOf( "." ) + 1;
        int index2 = element.getClassName().lastIndexOf( "$" );

        if ( index2 == -1 ) {
            index2 = element.getClassName().length();
        }

        String tag = element.getClassName().substring( index1, index2 );

        // Levels outside 0 to 4 match no case and produce no Logcat output.
        switch ( logLevel ) {
            case 0: {
                Log.v( tag, message + " ---- @ " + element.toString() + "\n" );
                break;
            }
            case 1: {
                Log.d( tag, message + " ---- @ " + element.toString() + "\n" );
                break;
            }
            case 2: {
                Log.i( tag, message + " ---- @ " + element.toString() + "\n" );
                break;
            }
            case 4: {
                Log.e( tag, message + " ---- @ " + element.toString() + "\n" );
                break;
            }
            case 3: {
                Log.w( tag, message + " ---- @ " + element.toString() + "\n" );
                break;
            }
        }
    }

    /**
     * Appends the message and the throwable to the message buffer.
     *
     * @param message   The message to append.
     * @param throwable The throwable to append.
     */
    private static void appendLogThrowable( String message, Throwable throwable ) {
        // The buffer keeps only throwable.toString(), while the Logcat entry carries the full
        // stack trace.
        messageBuffer.append( message + " " + throwable.toString() + "\n" );
        trimLogBuffer();
    }

    /**
     * Stores a debug log in the buffer and also sends it to Logcat.
     *
     * @param message The log message. Only sent to Logcat if enableDebugLogs has been called with
     *                the value 'true'.
     */
    public static void d( String message ) {
        // Buffered regardless of the debug flag, so getLoggedMessages includes debug text even
        // when Logcat does not.
        appendLogMessage( message );
        if ( debugLogsEnabled ) {
            logToLogcat( message, 1 );
        }
    }

    /**
     * Stores an error log in the buffer and sends it to Logcat.
     *
     * @param message The log message.
     */
    public static void e( String message ) {
        appendLogMessage( message );
        logToLogcat( message, 4 );
    }

    /**
     * Stores an error and associated throwable in the buffer and sends them to Logcat.
     *
     * @param message   An error message.
     * @param throwable An associated throwable.
     */
    public static void e( String message, Throwable throwable ) {
        appendLogThrowable( message, throwable );
        logToLogcat( message + "\n" + Log.getStackTraceString( throwable ), 4 );
    }

    /**
     * Stores a throwable's stack trace in the buffer and logs it at the error level.
     *
     * @param throwable The exception that should be stored and logged.
     */
    public static void e( Throwable throwable ) {
        // The whole stack trace goes to the buffer, where often only its last 800 characters
        // survive.
        String string = Log.getStackTraceString( throwable );
        appendLogMessage( string );
        logToLogcat( string, 4 );
    }

    /**
     * Enables or disables debug and verbose log output to logcat.
     *
     * @param enabled If true debug logs will be sent. Debug logs are disabled by default.
     */
    public static void enableDebugLogs( boolean enabled ) {
        debugLogsEnabled = enabled;
    }

    /**
     * Retrieves the current list of logs that have been stored in the buffer.
     *
     * @return The current list of logs that have been stored in the buffer.
     */
    public static String getLoggedMessages() {

        // Returns a snapshot, so later logging does not change the returned string.
        return messageBuffer.toString();
    }

    /**
     * Stores an information log in the buffer and also sends it to Logcat.
     *
     * @param message An informational message.
     */
    public static void i( String message ) {
        appendLogMessage( message );
        logToLogcat( message, 2 );
    }

    /**
     * Stores an information log and associated error in the buffer and sends them to Logcat.
     *
     * @param message   An informational message.
     * @param throwable An associated throwable.
     */
    public static void i( String message, Throwable throwable ) {
        appendLogThrowable( message, throwable );
        logToLogcat( message + "\n" + Log.getStackTraceString( throwable ), 2 );
    }

    /**
     * Logs a long message at the debug level. Will split the message into its parts when its
     * length is over 4000.
     *
     * @param message The message to log.
     */
    public static void longDebugLog( String message ) {
        // Splits the message into 4000-character pieces sent through d. A 9000-character message
        // becomes entries of 4000, 4000 and 1000. Logcat output still depends on the debug flag,
        // and the buffer keeps only the final 800 characters. Because each piece passes through d,
        // Logcat reports this method as the call site.
        while ( message.length() > 4000 ) {
            d( message.substring( 0, 4000 ) );
            message = message.substring( 4000 );
        }

        d( message );
    }

    /**
     * Resets the stored log messages.
     */
    public static void resetLoggedMessages() {
        // Empties the existing buffer in place rather than replacing it.
        messageBuffer.delete( 0, messageBuffer.length() );
    }

    /**
     * Stores a verbose log in the buffer and also sends it to Logcat.
     *
     * @param message The log message. Only sent to Logcat if enableDebugLogs has been called with
     *                the value 'true'.
     */
    public static void v( String message ) {
        // Same rule as d: always buffered, and sent to Logcat only when debug logs are enabled.
        appendLogMessage( message );
        if ( debugLogsEnabled ) {
            logToLogcat( message, 0 );
        }
    }

    /**
     * Stores a warning log in the buffer and also sends it to Logcat.
     *
     * @param message The warning message.
     */
    public static void w( String message ) {
        appendLogMessage( message );
        logToLogcat( message, 3 );
    }

    /**
     * Stores a warning log in the buffer and also sends it to Logcat.
     *
     * @param message   A warning message.
     * @param throwable An associated throwable.
     */
    public static void w( String message, Throwable throwable ) {
        appendLogThrowable( message, throwable );
        logToLogcat( message + "\n" + Log.getStackTraceString( throwable ), 3 );
    }
}
