package io.presage.data;

import io.presage.model.ActionParams;

/** An event's parameters. */
public class EventParams extends ActionParams {
}
