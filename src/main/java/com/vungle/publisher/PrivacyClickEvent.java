package com.vungle.publisher;

/** Sent through the EventDispatcher when the expanded privacy button is tapped. */
public class PrivacyClickEvent {
}
