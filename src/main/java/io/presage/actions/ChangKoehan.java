/*
 * Contract for an action kept in BenimaruNikaido: it reports a name (start prefers "home"), gets
 * its parent through attach, accepts settings, and runs on execute.
 */
package io.presage.actions;

public interface ChangKoehan {

	public String getName();
	public void attach(BenimaruNikaido parent);
	public void setType(String type);
	public void setValue(String key, String value);
	public void request(String type, String url, String method, String value);
	public void setMethod(String method);
	public void setUrl(String url);
	public void setHost(String host);
	public void execute();
}
