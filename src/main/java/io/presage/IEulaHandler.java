package io.presage;

/** Told when an ad (with its EULA) is found and when it is closed. */
public interface IEulaHandler {
    void onEulaFound();

    void onEulaClosed();
}
