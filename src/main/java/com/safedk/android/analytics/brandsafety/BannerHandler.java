package com.safedk.android.analytics.brandsafety;

import java.util.Set;

/** The upload handler of the banner-type images; it names the images it holds. */
public interface BannerHandler extends UploadHandler {
    Set<String> getBannerHashes();

    Set<String> getMediumRectangleHashes();
}
