/*
 * Callback contract with a single argument-free completion notification.
 */
package io.presage.goto_;

public abstract interface YashiroNanakase<T>
{
    public abstract void onFinished();
}
