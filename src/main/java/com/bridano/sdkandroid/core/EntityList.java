/*
 * Holds the Gson-read "entities" array; the getter returns a shallow copy, or null.
 */
package com.bridano.sdkandroid.core;

import com.google.gson.annotations.SerializedName;

public class EntityList
{

	@SerializedName("entities")
	private Entity[] entities;

	public Entity[] getEntities()
	{
		return (entities == null) ? null : entities.clone();
	}
}
