// Stand-in for YuMe's SDK (an ad network's SDK that no registry serves): where the app places the ad view.
package com.yume.android.sdk;

public class YuMeAdViewInfo {
    public int width;
    public int height;
    public int left;
    public int top;
    public int statusBarAndTitleBarHeight;
}
