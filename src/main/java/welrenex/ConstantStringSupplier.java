/*
 * ValueHolder2 whose get() returns the string given to the constructor, on every call.
 */
package welrenex;

final class ConstantStringSupplier extends ValueHolder2 {
    private String value;
    ConstantStringSupplier(AdClient2 client, String value)
    {
    	super();
    	this.value = value;
    }
    @Override
    public final String get() {
        return value;
    }
}
