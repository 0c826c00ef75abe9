package io.presage.util;

/** Another name of the SDK logger (io.presage.goto_.SaishuKusanagi). */
public class SdkLog extends io.presage.goto_.SaishuKusanagi {
}
