package com.vungle.publisher;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A {@link MembersInjector} implementation that injects the fields of
 * {@link PrivacyView.PrivacyViewFactory}.
 *
 */
public final class PrivacyViewFactoryMembersInjector implements MembersInjector<PrivacyView.PrivacyViewFactory> {
    static {
        Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/oi;-><clinit>()V");
// If the SDK is disabled, $assertionsOff stays false, so both null checks in the constructor
// always run.
if(DexBridge.isSDKEnabled("com.vungle")){
StartTimeStats startTimeStatsInstance =StartTimeStats.getInstance();
startTimeStatsInstance.startMeasure("com.vungle","Lcom/vungle/publisher/oi;-><clinit>()V");
        initAssertionsOff(); startTimeStatsInstance.stopMeasure("Lcom/vungle/publisher/oi;-><clinit>()V");}
}
	
	  private static boolean $assertionsOff;
	  
	  static void initAssertionsOff() {
	  // This is true when assertions are disabled for this class, which skips the provider null
	  // checks.
	  $assertionsOff = !PrivacyViewFactoryMembersInjector.class.desiredAssertionStatus();
	  }

	  @Override
  public void injectMembers(PrivacyView.PrivacyViewFactory instance) {
	  injectFields(instance);
    
  }

	private final Provider<AssetImageLoader> imageLoaderProvider;
  
  private final Provider<EventDispatcher> listenerProvider;

  public PrivacyViewFactoryMembersInjector(Provider<AssetImageLoader> imageLoaderProvider, Provider<EventDispatcher> listenerProvider) {
    // Each provider is checked before it is stored. With assertions off, a null provider is stored
    // anyway and fails only when injectFields calls get().
    if (!$assertionsOff && imageLoaderProvider == null) {
      throw new AssertionError();
    }
    this.imageLoaderProvider = imageLoaderProvider;
    if (!$assertionsOff && listenerProvider == null) {
      throw new AssertionError();
    }
    this.listenerProvider = listenerProvider;
  }

  /**
   * Creates a new instance of {@link MembersInjector}.
   *
   * @param imageLoaderProvider a {@link Provider} of {@link AssetImageLoader}
   * @param listenerProvider a {@link Provider} of {@link EventDispatcher}
   * @return a new instance of MembersInjector.
   */
  public static MembersInjector<PrivacyView.PrivacyViewFactory> create(Provider<AssetImageLoader> imageLoaderProvider, Provider<EventDispatcher> listenerProvider) {
    return new PrivacyViewFactoryMembersInjector(imageLoaderProvider, listenerProvider);
  }

  /**
   * Injects members into the fields of {@code instance}.
	 *If the given {@code instance} is {@code null}, a {@link NullPointerException}
   * will be thrown.
   *
   * @param instance the object into which members must be injected
   */
  public void injectFields(PrivacyView.PrivacyViewFactory instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a fresh get() from both providers and reassigns both fields, imageLoader
    // first.
    instance.imageLoader = this.imageLoaderProvider.get();
    instance.listener = this.listenerProvider.get();
  }
}
