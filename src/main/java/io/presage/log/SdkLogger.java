package io.presage.log;

/** Another name of the SDK logger (io.presage.goto_.SaishuKusanagi). */
public class SdkLogger extends io.presage.goto_.SaishuKusanagi {
}
