package welrenex;

import java.io.Serializable;

/**
 * The request that gives an ad's properties: a URL in which {KEY} stands for the property KEY.
 * Its reply is a JSON object of properties.
 */
public class AdTemplate implements Serializable {

	private static final long serialVersionUID = 2893178840266543307L;
	private final String url;

	public AdTemplate(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
