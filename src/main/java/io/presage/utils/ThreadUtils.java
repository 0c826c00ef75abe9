package io.presage.utils;

import io.presage.util.MainThread;

/** Another name of MainThread. */
public class ThreadUtils extends MainThread {
}
