// Stand-in for YuMe's SDK (an ad network's SDK that no registry serves): the interface the app
// implements for the SDK's events and questions.
package com.yume.android.sdk;

import android.content.Context;

public interface YuMeAppInterface {
    void YuMeApp_EventListener(YuMeAdBlockType blockType, YuMeAdEvent adEvent, YuMeAdStatus adStatus);

    Context YuMeApp_GetApplicationContext();

    Context YuMeApp_GetActivityContext();

    YuMeAdViewInfo YuMeApp_GetAdViewInfo();

    String YuMeApp_GetUpdatedQSParams();
}
