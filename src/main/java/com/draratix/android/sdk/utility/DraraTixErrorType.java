package com.draratix.android.sdk.utility;

/**
 * The kinds of client error that ApiHelper reports to the offer server.
 */
public enum DraraTixErrorType {
    HYPRErrorTypeMissingImageParameterError,
    HYPRErrorTypeWebViewLoadError,
    HYPRErrorTypeVastParseError
}
