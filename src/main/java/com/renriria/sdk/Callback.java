package com.renriria.sdk;

/**
 * Defines an operation that is performed on the arguments and returns no results.
 *
 * @param <T> the type of the first argument to be accepted by the Callback method
 * @param <U> the type of the second argument to be accepted by the Callback method
 */
interface Callback<T, U> {

    /**
     * Performs an operation using the given parameters.
     *
     * @param t the first argument to be accepted by the Callback method
     * @param u the second argument to be accepted by the Callback method
     */
    void accept(final T t, final U u);

}
