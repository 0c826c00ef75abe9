package com.vungle.publisher;

import android.content.Context;
import android.widget.ImageView;

/** An ImageView that shows one of the SDK's image assets (see AssetImageLoader). */
public class AssetImageView extends ImageView {
	public AssetImageView(Context context) {
		super(context);
	}
}
