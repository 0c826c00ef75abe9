package com.bridano.sdkandroid.core.interfaces;

import com.bridano.sdkandroid.core.BridaNoBase.VCData;

import java.util.HashMap;

/**
 * The developer's callback: receives the status code and the reward of a validated view.
 */
public interface BridaNoCallBack {

    void bridaNoDidValidateView(HashMap<VCData, String> data);
}
