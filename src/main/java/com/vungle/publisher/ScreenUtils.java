package com.vungle.publisher;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Converts density-independent pixels into this screen's pixels. */
@Singleton
public class ScreenUtils {
	private final Context context;

	@Inject
	public ScreenUtils(Context context) {
		this.context = context;
	}

	public float toPixels(int dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
