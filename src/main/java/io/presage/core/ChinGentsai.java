package io.presage.core;

import io.presage.network.MessageCallback;

/** Another name of MessageCallback. */
public interface ChinGentsai extends MessageCallback {
}
