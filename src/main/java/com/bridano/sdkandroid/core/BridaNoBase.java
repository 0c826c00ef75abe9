/*
 * Public SDK surface: user and result enums plus entry points for init, callbacks, availability
 * checks and playback. Every base method here is an empty no-op, and the availability check
 * answers false, so real behaviour must come from a subclass. The one exception is setUserInfos,
 * which forwards user data to the shared SdkSession.
 */
package com.bridano.sdkandroid.core;

import android.content.Context;

import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

import java.util.Map;

/**
 * Abstract class containing the public API of the SDK.
 */
public abstract class BridaNoBase {


	/** Gender of the user.*/
	public static enum VCUserGender{
		
		VC_USER_GENDER_MALE,
			
		VC_USER_GENDER_FEMALE,
		
		VC_USER_GENDER_UNDEFINED;
	}
	
	/** The information you can provide on the user.*/
	public static enum VCUserInfos{
		
		VC_USER_GENDER,
		
		VC_USER_BIRTH_YEAR,
		
		VC_USER_APP_ID;
	}

	public static enum VCStatusCode{

		VC_STATUS_CODE_SUCCESS,

		VC_STATUS_CODE_CANCEL,

		VC_STATUS_CODE_ERROR;

	}

	/**
	 * Keys of the map handed to bridaNoDidValidateView. The status entry holds a VCStatusCode name
	 * as a string, and the reward entry holds the amount text.
	 */
	public static enum VCData{

		VC_DATA_STATUS_CODE,

		VC_DATA_REWARD;
	}

	protected BridaNoBase(){}

	public void init(Context parentContext, String appId) {
	}
	
	public void init(final Context parentContext,final String appId, final BridaNoCallBack bridaNoCallBack) {
	}

	public void setBridaNoCallBack(BridaNoCallBack bridaNoCallBack) {
	}
	
	public boolean videoIsAvailableForPlacement(final String placementCode) {
		return false;
	}

	public void playAdForPlacement(final Context context,final String placementCode, final int animation) {
	}
	
	public void setVerboseTag(boolean verboseTag){
	}
	
	/**
	 * A null map is ignored. Any other map replaces the singleton session's user infos, so later
	 * requests that read the profile pick it up.
	 */
	public void setUserInfos(final Map<VCUserInfos,String> infos){
		if(infos != null){
			SdkSession session = SdkSession.getInstance();
			session.setUserInfos(infos);
		}
	}

}
