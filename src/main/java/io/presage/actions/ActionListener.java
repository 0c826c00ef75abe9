package io.presage.actions;

/** Told when an action is finished. */
public interface ActionListener {
    void remove(Action action);
}
