package com.bridano.sdkandroid.core;

import android.content.Context;

import com.bridano.sdkandroid.core.BridaNoBase.VCUserInfos;
import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

import java.util.Map;

/**
 * The SDK's session: the app's context, its game code, the user's profile and the developer's callback.
 */
public class SdkSession {

    private static SdkSession instance;
    private final UserProfile userProfile = new UserProfile();
    private Context context;
    private String gameCode;
    private BridaNoCallBack callBack;

    public static synchronized SdkSession getInstance() {
        if (instance == null) {
            instance = new SdkSession();
        }
        return instance;
    }

    void start(Context context, String gameCode) {
        this.context = context.getApplicationContext();
        this.gameCode = gameCode;
    }

    public Context getContext() {
        return context;
    }

    public String getGameCode() {
        return gameCode;
    }

    public BridaNoCallBack getCallBack() {
        return callBack;
    }

    void setCallBack(BridaNoCallBack callBack) {
        this.callBack = callBack;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    /** Gender takes the VCUserGender names; birth year and app user id are kept as given. */
    public void setUserInfos(Map<VCUserInfos, String> infos) {
        if (infos.containsKey(VCUserInfos.VC_USER_GENDER)) {
            userProfile.setGender(infos.get(VCUserInfos.VC_USER_GENDER));
        }
        if (infos.containsKey(VCUserInfos.VC_USER_BIRTH_YEAR)) {
            userProfile.setBirthYear(infos.get(VCUserInfos.VC_USER_BIRTH_YEAR));
        }
        if (infos.containsKey(VCUserInfos.VC_USER_APP_ID)) {
            userProfile.setUserAppId(infos.get(VCUserInfos.VC_USER_APP_ID));
        }
    }
}
