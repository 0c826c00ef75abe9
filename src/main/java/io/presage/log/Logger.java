package io.presage.log;

/** Another name of the SDK logger (io.presage.goto_.SaishuKusanagi). */
public class Logger extends io.presage.goto_.SaishuKusanagi {
}
