/*
 * Runs a JavaScript string in a WebView by posting a load of a "javascript:" URL built from it to
 * the view's own queue, and logs and skips the call when the view is null. The static block sets
 * up the logger, wrapping that in a start-time measurement when the enabled check passes.
 */
package welrenex;

import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexNetworkBridge;
import com.safedk.android.utils.Logger;

import org.slf4j.LoggerFactory;

public class JsInjector {
	
	private static org.slf4j.Logger logger;
	
	static
	{
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/cs;-><clinit>()V");
		if(DexBridge.isSDKEnabled("com.WelreNex"))
		{
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/cs;-><clinit>()V");
			initLogger();
			instance.stopMeasure("Liqzone/cs;-><clinit>()V");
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
	
	/**
	 * Returns at once, because the script runs later on the view's thread. Callers therefore get
	 * no result and see no error from the injection.
	 */
	public static void injectJavaScript(final String integration, final WebView webView)
	{
		if(webView == null)
		{
			logger.error("Attempted to inject Javascript into WebView while was not attached:\n\t" + integration);
			return;
		}
		webView.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if(null == webView)
					{
						logger.error("Attempted to inject Javascript into WebView while was not attached:\n\t" + integration);
					}
					else
					{
						// The script is logged in two halves; a 9-character string splits at 4,
						// giving a 4-character and a 5-character part.
						int split = integration.length()/2;
						String message = integration.substring(0,split);
						logger.debug("Injecting Javascript into WebView:\n\t" + message);
						logger.debug(integration.substring(split, integration.length()));
						WelreNexNetworkBridge.webviewLoadUrl(webView, "javascript:" + integration);
					}
				}
				catch(Exception e)
				{
					// Any failure while loading is only logged at debug level and is not rethrown.
					logger.debug("injectJavaScript blew up with error: " + e);
				}
			}
			
		});
	}

}
