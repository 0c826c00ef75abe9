package io.presage.util;

/** Another name of the SDK logger (io.presage.goto_.SaishuKusanagi). */
public class PresageLog extends io.presage.goto_.SaishuKusanagi {
}
