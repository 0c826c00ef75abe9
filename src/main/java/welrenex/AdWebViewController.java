package welrenex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexCameraBridge;
import com.safedk.android.internal.partials.WelreNexNetworkBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.LoggerFactory;

/**
 * Wraps a supplied WebView in a new RelativeLayout, sends link clicks to close, store, deep-link,
 * mail or browser handling, and sends impression and click tracking. Most switches are string
 * properties that must equal "true" exactly; IMPRESSIONS_ON_LOAD alone ignores case.
 */
public class AdWebViewController extends AbstractAdProperties
{
  
	/**
	 * Assigned by the static block.
	 */
	private static org.slf4j.Logger logger;
	
	static
	{
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/cr;-><clinit>()V");
		if(DexBridge.isSDKEnabled("com.WelreNex"))
		{
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/cr;-><clinit>()V");
			initLogger();
			instance.stopMeasure("Liqzone/cr;-><clinit>()V");
		}
		else
		{
			initLogger();
		}
	}
	
	static void initLogger()
	{
		logger = LoggerFactory.getLogger(AdWebViewController.class);
	}
	
	private final RelativeLayout container;
	private WebView webView;
	private final MainThreadRunner taskRunner;
	private final AdViewListener clickTracker;
	private AdPresenter presenter;
	private final AdContext2 adData;
	
	private TrackingUrls adConfig;
	/**
	 * Shared by every WebViewClient this controller installs, so the first-click handling runs
	 * once per controller even if onEvent is called again.
	 */
	private boolean clickHandled = false;
	
	private final Context context;
	
	public AdWebViewController(Context context, AdContext2 data, Map<String, String> config, AdViewListener clickTracker, 
			Executor executor, WebView webView) 
	{
		super(config);
		taskRunner = new MainThreadRunner(executor);
	    adData = data;
		this.clickTracker = clickTracker;
		this.context  = context;
		this.webView = webView;
		
		adConfig = new TrackingUrls(config);
		
		//Initialize and setup loading screen
		LoadingViewFactory lvf = new LoadingViewFactory(context);
        container = (RelativeLayout) lvf.createView();
        container.setBackgroundColor(Color.BLACK);
        
		// Exactly one of two places sends impressions: here at construction when
		// IMPRESSIONS_ON_LOAD is "true" (any case), otherwise in the task posted by onEvent.
		if("true".equalsIgnoreCase(getProperties().get("IMPRESSIONS_ON_LOAD")))
		{
			TrackingUtil.sendTracking(new NetworkAvailabilityCheck(context), adConfig.getImpressionUrls());
		}
	}
	
	public AdPresenter getPresenter() {
		return presenter;
	}
	
	/**
	 * Stores the presenter before installing the client, because the client calls
	 * presenter.onComplete() and presenter.onVideoEnded().
	 */
	@Override
	public void onEvent(AdPresenter presenter) 
	{
		this.presenter = presenter;
		for(Entry<String, String> entry: getProperties().entrySet())
		{
			logger.debug("render prop " + String.valueOf(entry.getKey()) + " " + String.valueOf(entry.getValue()));
		}
		
		// The client below is created before the layout exists, so it reaches the layout through
		// this holder. Its layout.get() calls rely on setValue further down having run before any
		// URL is intercepted.
		final ValueHolder2<RelativeLayout> layout = new ValueHolder2<RelativeLayout>();
		
		logger.debug("DERPDERP BEFORE WEBVIEWCLIENT");
		
		// With EMPTY_WEBVIEWCLIENT set to "true" the WebView keeps its current client, and none of
		// the close, tracking or link routing below applies.
		if(!"true".equals(getProperties().get("EMPTY_WEBVIEWCLIENT")))
		{
			webView.setWebViewClient(new WebViewClient() 
			{
				
				// These flags belong to this client instance, unlike clickHandled.
				private boolean deepLinkHandled;
				private boolean clickLaunched;
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView webView, String url) 
				{
					try
					{
						logger.debug("should override " + String.valueOf(url));
						String close = getProperties().get("CLOSE_URL");
						
						//If we get the close URL initiate the close of the ad and don't do anything else
						if(close != null && url.equals(close))
						{
							
							if("true".equals(getProperties().get("VIDEO_CALLBACKS_SPECIAL")))
							{
								presenter.onVideoEnded(false);
							}
							
							presenter.onComplete();
							
							return true;
						}
						
						
						/* 
						* this property signals that the ad view has a special listener for ad
						* clicks that is notified here
						*/
						if ("true".equals(getProperties().get("SHOULD_OVERRIDE_CLICK_TRACK")))
						{
							clickTracker.onShown();
						}
						
						/* 
						 * On the first click, the CLICK_FREELY property lets the webview fill the
						 * whole layout.
						 */
						if(!deepLinkHandled && !clickHandled)
						{
							// Both flags are set before the resize, so later clicks never resize
							// again.
							clickHandled = true;
							deepLinkHandled = true;
							
							if("true".equals(getProperties().get("CLICK_FREELY")))
							{
								RelativeLayout.LayoutParams fsLayoutParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.FILL_PARENT,
										RelativeLayout.LayoutParams.FILL_PARENT);
							
						        fsLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						        // Resizes the controller's WebView rather than the callback
						        // argument. The two are the same object when this client is
						        // installed on it.
						        layout.get().updateViewLayout(AdWebViewController.this.webView, fsLayoutParams);
							}
						}
						
						NetworkAvailabilityCheck nac = new NetworkAvailabilityCheck(context);
						
						
						
						// Click URLs are sent for every intercepted URL except the close URL, not
						// only the first.
						TrackingUtil.sendTracking(nac, adConfig.getClickUrls());
						
						logger.debug("should overriding url: " + url);
						// Regex Match anything that contains ://, a url with a scheme other than
						// http(s) is treated as a deep link into an app
						Pattern pattern = Pattern.compile(".*?:\\/\\/");
						Matcher matcher = pattern.matcher(url);
						boolean deepLink = matcher.find() && !url.startsWith("http");
						logger.debug("isDeepLink " + deepLink);
						
						// Intent urls are opened in the market using their package
						if (url.contains("intent://")) 
						{
							// get the package
							String[] split = url.split(";");
							for (String entry : split) 
							{
								if (entry.startsWith("package=")) 
								{
									final String link = "market://details?id=" + entry.replace("package=", "");
									try
									{
										logger.debug("marketURL url: " + String.valueOf(link));
										//want to add some sort of loader here to cover animation
										//before the new ad window appears
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
										// NEW_TASK is needed for starting an activity when context
										// is not an Activity.
										addIntentFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
										RelativeLayout.LayoutParams lp = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
								                RelativeLayout.LayoutParams.WRAP_CONTENT);
										
										lp.addRule(RelativeLayout.CENTER_IN_PARENT);
										RelativeLayout layoutR = layout.get();
										ProgressBar pb = new ProgressBar(context);
										
										//Just in case pb ever returns null
										if(pb != null)
										{
											// The spinner is not removed here; it stays until
											// onClosed clears the layout.
											layoutR.addView(pb, lp);
										}
										
										startAdActivity(context, intent);
									}
									catch(ActivityNotFoundException e)
									{
										logger.error("ERROR:", e);
									}
									break;
								}
							}
							return true;
						} 
						
						// Launches google play or premium app (PA) market directly
						else if (url.contains("play.google") || url.contains("market://") || deepLink) 
						{
							//want to add some sort of loader here to cover animation
							//before the new ad window appears
							try
							{
								logger.debug("overriding url: " + url);
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								// With component and selector cleared, the intent resolves only by
								// action, data and the BROWSABLE category.
								intent.setComponent(null);
								intent.setSelector(null);
								addIntentFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
								RelativeLayout.LayoutParams lp = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								
								lp.addRule(RelativeLayout.CENTER_IN_PARENT);
								RelativeLayout layoutR = layout.get();
								ProgressBar pb = new ProgressBar(context);
								
								//Just in case pb ever returns null
								if(pb != null)
								{
									layoutR.addView(pb, lp);
								}
								
								startAdActivity(context, intent);
							}
							catch(ActivityNotFoundException e)
							{
								logger.error("ERROR:", e);
							}
							// Store and deep-link URLs are always consumed, even when no activity
							// handled them.
							return true;
						} 
						else if (url.contains("mailto:"))
						{
							// Gets the email addy from the url.
							String email[] = url.split(":");
							Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
									Uri.fromParts(
											"mailto",
											email[1], null));
							putIntentExtra(intent, Intent.EXTRA_SUBJECT, "");
							addIntentFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
							startAdActivity(context, createIntentChooser(intent,
									"Send email..."));
							return true;
						} 
						
						/* 
						* Launch when the user clicks if CLICK_LAUNCHES is set, only once
						*/
						else if("true".equals(getProperties().get("CLICK_LAUNCHES")) && !clickLaunched)
						{
							clickLaunched = true;
							
							//want to add some sort of loader here to cover animation
							//before the new ad window appears
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							addIntentFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
							RelativeLayout.LayoutParams lp = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							
							lp.addRule(RelativeLayout.CENTER_IN_PARENT);
							RelativeLayout layoutR = layout.get();
							ProgressBar pb = new ProgressBar(context);
							
							//Just in case pb ever returns null
							if(pb != null)
							{
								layoutR.addView(pb, lp);
							}
							
							startAdActivity(context, intent);
							
							return true;
						}
						else
						{
							//defer any other behavior to the webview
							return super.shouldOverrideUrlLoading(webView, url);
						}
					}
					catch(Throwable e)
					{
						logger.error("ERROR", e);
						return false;
					}
				}
				
				@Override
				public void onLoadResource(WebView webView, String url)
				{
					super.onLoadResource(webView, url);
					
					CreativeInfoManager.onResourceLoaded("com.WelreNex",url);
				}
				
				@Override
				public void onPageFinished(WebView webView, String arg1)
				{
					Logger.d("WelreNex|SafeDK: Execution> Liqzone/cr$1;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
					WelreNexNetworkBridge.webViewOnPageFinished(webView, arg1);
					StartTimeStats instance = StartTimeStats.getInstance();
					instance.startMeasure("com.WelreNex",
							"Liqzone/cr$1;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
					//html content loaded
					super.onPageFinished(webView, arg1);
					instance.stopMeasure("Liqzone/cr$1;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
				}
			});
		}
		
		
		logger.debug("DERPDERP AFTER SET WEBCHROMECLIENT");
		
        //Layout the webview 
        RelativeLayout.LayoutParams fsLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
        
        //This can now be conditional, for now default to on
		if(!"true".equals(getProperties().get("NOT_CENTERED")))
		{
			logger.debug("DERPDERP CENTERED IN PARENT");
			fsLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		
        // Any non-null value enables sizing. AD_UNIT_SIZE_* take precedence over AD_SPACE_*, and
        // both are read as whole dp numbers after trimming.
        if(getProperties().get("WEBVIEW_SIZE_MEASURED") != null)
        {
        	logger.debug("DERPDERP IN WEBVIEW SIZE MEASURED");
        	
        	String width = getProperties().get("AD_UNIT_SIZE_WIDTH");
        	String height = getProperties().get("AD_UNIT_SIZE_HEIGHT");
        	
        	width = width != null ? width : getProperties().get("AD_SPACE_WIDTH");
        	height = height != null ? height : getProperties().get("AD_SPACE_HEIGHT");
	
        	logger.info(" ad content width " + String.valueOf(width));
        	logger.info("ad content height " + String.valueOf(height));
        	
			// A missing or unparseable width stays WRAP_CONTENT.
			int widthPixels = RelativeLayout.LayoutParams.WRAP_CONTENT;
			
			if(width != null)
			{
				try
				{
					widthPixels = DimensionUtils.dipToPixels(context.getResources(), Integer.parseInt(width.trim()));
				}
				catch(NumberFormatException e)
				{
					logger.error("ERROR:", e);
				}
			}
			
			// A missing or unparseable height stays WRAP_CONTENT.
			int heightPixels = RelativeLayout.LayoutParams.WRAP_CONTENT;
			
			if(height != null)
			{
				try
				{
					heightPixels = DimensionUtils.dipToPixels(context.getResources(), Integer.parseInt(height.trim()));
				}
				catch(NumberFormatException e)
				{
					logger.error("ERROR:", e);
				}
				fsLayoutParams = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
			}
			else
			{
				// With no height property, the measured width is applied and the height is
				// WRAP_CONTENT.
				fsLayoutParams = new RelativeLayout.LayoutParams(widthPixels, RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			
			logger.debug("DERPDERP BEFORE WEBVIEW SIZE WRAP");
        }
        
        // Runs last, so it overrides any size chosen above.
        if(getProperties().get("WEBVIEW_SIZE_WRAP_CONTENT") != null)
        {
        	logger.debug("wrapping content");
        	fsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        
		logger.debug("DERPDERP AFTER SIZING SHIT");
		
		// Every call to onEvent creates a new layout.
		layout.setValue(new RelativeLayout(context));
		
		
		// With no WebView the layout is shown empty.
		if(webView != null)
		{
		  layout.get().addView(webView, fsLayoutParams);
		}

		logger.debug("DERPDERP BEFORE ONCOMPLETE");
		
		// Held until onAdShown releases this runner.
		taskRunner.post(new Runnable()
		{
            @Override
            public void run()
			{
            	logger.debug("DERPDERP ADVIEWSHOWN");
            	//Attempt to start the ad
            	String startAd = getProperties().get("START_AD_EVENT");

            	// A START_AD_EVENT that is blank or whitespace is not injected.
            	if(startAd != null && !startAd.trim().isEmpty())
            	{
            		logger.debug("start ad event: " + String.valueOf(startAd));
            		JsInjector.injectJavaScript(startAd, webView);
            	}
            	else
            	{
            		logger.debug("Start Ad Event is empty, must start on visibility.");
            	}
            	
            	//quick and dirty way to get javascript into the page
            	String jsOnShown = getProperties().get("ON_SHOWN_JS");
            	
            	if(jsOnShown != null)
            	{
            		JsInjector.injectJavaScript(jsOnShown, webView);
            	}
            	
    			if(!"true".equalsIgnoreCase(getProperties().get("IMPRESSIONS_ON_LOAD")))
    			{
    				TrackingUtil.sendTracking(new NetworkAvailabilityCheck(context), adConfig.getImpressionUrls());
    			}
            }
        });
		
		// presenter must be non-null here; it is the one stored at the top of this method.
		presenter.onCreated(new AdViewContainer(adData, layout.get()), new AdStateListener() 
        {	
			@Override
			public void onShown() 
			{
			}
			
			@Override
			public void onClosed() 
			{
				String jsOnClose = getProperties().get("ON_DISMISSED_JS");
            	
            	if(jsOnClose != null)
            	{
            		JsInjector.injectJavaScript(jsOnClose, webView);
            	}
            	
            	if(webView != null)
            	{
            		//Clear the webview content
            		WelreNexNetworkBridge.webviewLoadUrl(webView, "");
            	}
            	
            	// Removes the WebView and any spinners added on click.
            	if(layout.get().getChildCount() > 0)
            	{
            		layout.get().removeAllViews();
            	}
			}
		});
	}
	
	@Override
	public void onAdShown()
	{
		// The ad is on screen: the work held since onEvent runs, and the close button is scheduled.
		taskRunner.run();
		CloseButtonHelper.scheduleCloseButton(webView, getProperties());
	}
	
	/**
	 * A null intent is ignored. Otherwise the intent goes to BrandSafetyUtils.detectAdClick and is
	 * then started through the bridge.
	 */
	public static void startAdActivity(Context context, Intent intent)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if(intent == null)
		{
			return;
		}
		BrandSafetyUtils.detectAdClick(intent, "com.WelreNex");
		WelreNexCameraBridge.activityStartActivity(context, intent);
	}
	
	/**
	 * For a null intent, this helper and the two below return a DexBridge placeholder Intent
	 * instead of throwing.
	 */
	public static Intent addIntentFlags(Intent intent, int flags)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
		if(intent == null)
		{
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.addFlags(flags);
	}
	
	public static Intent createIntentChooser(Intent intent, CharSequence title)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->createChooser(Landroid/content/Intent;Ljava/lang/CharSequence;)Landroid/content/Intent;");
		if(intent == null)
		{
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return Intent.createChooser(intent, title);
	}
	
	public static Intent putIntentExtra(Intent intent, String name, String value)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
		if(intent == null)
		{
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.putExtra(name, value);
	}
}
