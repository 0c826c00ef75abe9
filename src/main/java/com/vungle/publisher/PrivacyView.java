/*
 * A tappable privacy badge holding an icon and a hidden text label. The first tap shows the label
 * on a black background, and each later tap sends a PrivacyClickEvent to the stored
 * EventDispatcher. PrivacyViewFactory builds the view, orders its children and passes in the
 * listener and label through the static setters, which store them only while DexBridge reports the
 * SDK enabled. Clicks and measuring are gated on that same check, so a disabled SDK leaves taps
 * ignored and the view at zero size.
 */
package com.vungle.publisher;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.vungle.publisher.image.AssetBitmapFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

public class PrivacyView extends LinearLayout implements View.OnClickListener {

	private EventDispatcher listener;
	private TextView privacyText; 
	/**
	 * Starts false and is set on the first handled click; nothing resets it, so once expanded the
	 * view stays expanded.
	 */
	private boolean expanded = false;
	
	static EventDispatcher assignListener(PrivacyView view, EventDispatcher listener) {
		view.listener = listener;
		return listener;
	}

	static TextView assignPrivacyText(PrivacyView view, TextView privacyText) {
		view.privacyText = privacyText;
		return privacyText;
	}

	/**
	 * Private, so instances come through the public constructor; the click listener is attached
	 * only when startMeasureIfSDKEnabled returns true, otherwise the view never receives taps.
	 */
	private PrivacyView(Context context, StartTimeStats startTimeStats) {
		super(context);
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/og;-><init>(Landroid/content/Context;)V");
		if(DexBridge.startMeasureIfSDKEnabled("com.vungle|Lcom/vungle/publisher/og;-><init>(Landroid/content/Context;)V")){
			setOnClickListener(this);
		}
	}
	
	/**
	 * Two-stage tap: before expansion it only marks itself expanded and reveals the label; after
	 * that every tap dispatches a new PrivacyClickEvent, so listener must already be set.
	 */
	public void handleClick(View view) {
		if (this.expanded){
			this.listener.dispatch(new PrivacyClickEvent());
		} else {
			this.expanded = true;
			expand();
		}
	}
	
	/**
	 * Shows the privacy label on a black background
	 */
	private void showPrivacyText() {
		this.setBackgroundColor(Color.parseColor("#000000"));
		privacyText.setVisibility(View.VISIBLE);
	}

	/**
	 * Chains to the private constructor, then stops the timing under the same descriptor string
	 * that constructor passed to startMeasureIfSDKEnabled.
	 */
	public PrivacyView(Context context) {
		this(context, StartTimeStats.getInstance());
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/og;-><init>(Landroid/content/Context;)V");
		StartTimeStats.getInstance().stopMeasure("Lcom/vungle/publisher/og;-><init>(Landroid/content/Context;)V");
	}

	// Stores the text view only while the SDK is enabled; otherwise returns a detached one
	static TextView setPrivacyText(PrivacyView view, TextView privacyText) {
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/og;->a(Lcom/vungle/publisher/og;Landroid/widget/TextView;)Landroid/widget/TextView;");
		if(!DexBridge.isSDKEnabled("com.vungle")){
			return new TextView(SafeDK.getInstance().getApplicationContext());
		}
		StartTimeStats startTimeStatsInstance =StartTimeStats.getInstance();
		startTimeStatsInstance.startMeasure("com.vungle","Lcom/vungle/publisher/og;->a(Lcom/vungle/publisher/og;Landroid/widget/TextView;)Landroid/widget/TextView;");
		TextView result = assignPrivacyText(view, privacyText);
		startTimeStatsInstance.stopMeasure("Lcom/vungle/publisher/og;->a(Lcom/vungle/publisher/og;Landroid/widget/TextView;)Landroid/widget/TextView;");
		return result;
	}

	// Stores the listener only while the SDK is enabled
	static EventDispatcher setListener(PrivacyView view, EventDispatcher listener) {
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/og;->a(Lcom/vungle/publisher/og;Lcom/vungle/publisher/qg;)Lcom/vungle/publisher/qg;");
		if(!DexBridge.isSDKEnabled("com.vungle")){
			return null;
		}
		StartTimeStats startTimeStatsInstance =StartTimeStats.getInstance();
		startTimeStatsInstance.startMeasure("com.vungle","Lcom/vungle/publisher/og;->a(Lcom/vungle/publisher/og;Lcom/vungle/publisher/qg;)Lcom/vungle/publisher/qg;");
		EventDispatcher result = assignListener(view, listener);
		startTimeStatsInstance.stopMeasure("Lcom/vungle/publisher/og;->a(Lcom/vungle/publisher/og;Lcom/vungle/publisher/qg;)Lcom/vungle/publisher/qg;");
		return result;
	}
	
	private void expand(){
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/og;->a()V");
		if(DexBridge.isSDKEnabled("com.vungle")){

			StartTimeStats startTimeStatsInstance =StartTimeStats.getInstance();
			startTimeStatsInstance.startMeasure("com.vungle","Lcom/vungle/publisher/og;->a()V");
			showPrivacyText();
			startTimeStatsInstance.stopMeasure("Lcom/vungle/publisher/og;->a()V");

		}
		
	}

	/**
	 * Registered as the click listener in the constructor; forwards to handleClick only while the
	 * SDK is enabled.
	 */
	@Override
	public void onClick(View view) {
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/og;->onClick(Landroid/view/View;)V");
		if(DexBridge.isSDKEnabled("com.vungle")){
			StartTimeStats startTimeStatsInstance =StartTimeStats.getInstance();
			startTimeStatsInstance.startMeasure("com.vungle","Lcom/vungle/publisher/og;->onClick(Landroid/view/View;)V");
			handleClick(view);
			startTimeStatsInstance.stopMeasure("Lcom/vungle/publisher/og;->onClick(Landroid/view/View;)V");
		}
	}
	
	/**
	 * With the SDK disabled the view reports a 0x0 size and takes no layout space; otherwise
	 * LinearLayout measures the children as usual.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(DexBridge.isSDKEnabled("com.vungle")){

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}else {
			setMeasuredDimension(0, 0);
			
		}
	}
	
	/**
	 * Injected singleton that assembles badges; listener and imageLoader are filled by field
	 * injection after the empty constructor runs.
	 */
	@Singleton
	public static class PrivacyViewFactory {
		@Inject
		EventDispatcher listener;
		
		@Inject
		AssetImageLoader imageLoader;
		
		@Inject
		PrivacyViewFactory () {
		}

		/**
		 * The icon image is requested through imageLoader, and the white label starts GONE so only
		 * the icon shows until the first tap. With isInsideCloseButton the icon is added before
		 * the label; otherwise the label comes first.
		 */
		public PrivacyView createView(Context context, boolean isInsideCloseButton) {
			PrivacyView privacyView = new PrivacyView(context);
			privacyView.setGravity(Gravity.CENTER_VERTICAL);
			
			AssetImageView privacyIcon = new AssetImageView(context);
			imageLoader.loadImage(privacyIcon, AssetBitmapFactory.Asset.privacyIcon);
			
			TextView privacy = new TextView(context);
			privacy.setText("privacy");
			privacy.setTextSize(16);
			privacy.setTextColor(Color.WHITE);
			privacy.setVisibility(View.GONE);
			privacy.setPadding(10, 0, 10, 0);
			
			if (isInsideCloseButton) {
				if (privacyIcon != null) {
					privacyView.addView(privacyIcon);
					if (privacy != null) {
						privacyView.addView(privacy);
					}
				} else {
					privacyView.addView(privacy);
				}
			} else {
				privacyView.addView(privacy);
				if (privacyIcon != 	 null) {
					privacyView.addView(privacyIcon);
				}
			}
			
			// When the SDK is disabled these setters store nothing, so listener and privacyText
			// stay null on the returned view.
			PrivacyView.setListener(privacyView, listener);
			PrivacyView.setPrivacyText(privacyView, privacy);
			
			// The badge is returned hidden; the caller has to make it visible before it can be
			// seen or tapped.
			privacyView.setVisibility(View.GONE);
			
			return privacyView;
		}
	}
	
}
