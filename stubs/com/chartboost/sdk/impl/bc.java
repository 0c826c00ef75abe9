// Stand-in for the Chartboost SDK's web chrome client of its HTML ads (the page's messages to the SDK's core, which
// is not in the tree).
package com.chartboost.sdk.impl;

import android.webkit.WebChromeClient;

public class bc extends WebChromeClient {
}
