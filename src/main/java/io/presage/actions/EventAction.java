package io.presage.actions;

/** Another name of ChangKoehan: an action that sends an ad event. */
public interface EventAction extends ChangKoehan {
}
