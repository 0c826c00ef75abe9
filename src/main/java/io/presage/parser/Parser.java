/*
 * Abstract base that stores one name, which each subclass reads through getName as the JSON key
 * holding its array.
 */
package io.presage.parser;

public abstract class Parser
{
	private String name;
	
	public Parser(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
