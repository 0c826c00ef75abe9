// Stand-in for the Vungle SDK's image loader: it shows an asset's placeholder drawable at once.
package com.vungle.publisher;

import android.widget.ImageView;

import com.vungle.publisher.image.AssetBitmapFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AssetImageLoader {
    @Inject
    public AssetImageLoader() {
    }

    public void loadImage(ImageView imageView, AssetBitmapFactory.Asset asset) {
        imageView.setImageResource(asset.drawable);
    }
}
