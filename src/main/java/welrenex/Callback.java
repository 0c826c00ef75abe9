/*
 * One-method function type that maps a Value to a ReturnType; Debouncer holds one as
 * Callback<Object, Object>.
 */
package welrenex;

public abstract interface Callback<ReturnType, Value> {
  public abstract ReturnType apply(Value paramValue);
}
