/*
 * Holds one value in a plain field; get returns null until set.
 */
package welrenex;

public class ValueHolder2<Value> implements ValueStore<Value> {

	private Value value;

	@Override
	public Value get() {
		return value;
	}

	@Override
	public void setValue(Value val) {
		value = val;
	}

}
