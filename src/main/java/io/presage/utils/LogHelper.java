package io.presage.utils;

/** Another name of the SDK logger (io.presage.goto_.SaishuKusanagi). */
public class LogHelper extends io.presage.goto_.SaishuKusanagi {
}
