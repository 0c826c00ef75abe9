// Stand-in for the Vungle SDK's bundled image assets: each asset names a placeholder drawable of
// this app (res/drawable), one plain shape.
package com.vungle.publisher.image;

import com.eldedex.idleballs.R;

public class AssetBitmapFactory {
    public enum Asset {
        privacyIcon(R.drawable.vungle_privacy_icon);

        public final int drawable;

        Asset(int drawable) {
            this.drawable = drawable;
        }
    }
}
