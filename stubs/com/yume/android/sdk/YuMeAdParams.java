// Stand-in for YuMe's SDK (an ad network's SDK that no registry serves): the parameters the app passes
// to YuMeSDK_Init. adServerUrl is only checked to be an http(s) URL; the stand-in never contacts it.
package com.yume.android.sdk;

public class YuMeAdParams {
    public String adServerUrl;
    public String domainId;
    public float storageSize;
    public int adTimeout;
    public int videoTimeout;
    public YuMeAdBlockType eAdBlockType;
    public YuMeSdkUsageMode eSdkUsageMode;
    public YuMeStorageMode eStorageMode;
}
