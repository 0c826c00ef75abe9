/*
 * Callback interface that takes a single Result per call.
 */
package io.presage.util;

public interface ResultListener
{

  public void onResult(Result result);

}
