/*
 * Gson-mapped, serializable holder for an advert reply, read through getters for the JSON fields
 * videoId and advertCode.
 */
package com.bridano.sdkandroid.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

class AdvertResponse implements Serializable{
	
	@SerializedName("videoId")
	private String videoId;
	
	@SerializedName("advertCode")
	private String advertCode;

	/**
	 * @return the advertCode
	 */
	public String getAdvertCode(){
		return advertCode;
	}
	
	/**
	 * @return the videoId
	 */
	public String getVideoId(){
		return videoId;
	}
	
}
