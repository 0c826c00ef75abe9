/*
 * Immutable carrier for a request's name, numeric type, url and data, exposed through final
 * getters.
 */
package welrenex;

public abstract class GeneralRequest {
	
	private final String	name;
	private final int		type;
	private final String	url;
	private final String	data;
	
	public GeneralRequest(final String _name, final int _type, final String _url, final String _data) {
		super();
		// Only the name is checked: null fails with NullPointerException, while the other three
		// values are stored as given, null included.
		if (_name != null) {
			name = _name;
		} else {
			throw new NullPointerException("<GeneralRequest><1>, S cannot be null");
		}
		
		type = _type;
		url = _url;
		data = _data;
	}
	
	public final String getName() {
		return name;
	}
	
	public final int getType() {
		return type;
	}
	
	public final String getUrl() {
		return url;
	}
	
	public final String getData() {
		return data;
	}
	
}
