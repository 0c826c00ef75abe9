package io.presage.cache;

/** Another name of the SDK logger (io.presage.goto_.SaishuKusanagi). */
public class SdkLog extends io.presage.goto_.SaishuKusanagi {
}
