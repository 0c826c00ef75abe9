/*
 * Supplies ProgressBarViewFactory objects to the Dagger graph: get builds a fresh factory and
 * hands it to the MembersInjector, which fills its injected fields before the factory is returned.
 */
package com.vungle.publisher;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * A {@link Factory} implementation that can provide instances via
 * {@link #get()}.
 *
 */
public final class ProgressBarViewFactoryProvider implements Factory<ProgressBarView.ProgressBarViewFactory> {
    static {
        Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/ok;-><clinit>()V");
// Only with the SDK enabled is $assertionsOff derived from the class's desired assertion status;
// when the SDK is disabled the flag stays false, so the constructor throws on a null injector.
if(DexBridge.isSDKEnabled("com.vungle")){
StartTimeStats startTimeStatsInstance =StartTimeStats.getInstance();
startTimeStatsInstance.startMeasure("com.vungle","Lcom/vungle/publisher/ok;-><clinit>()V");
        initAssertionsOff(); startTimeStatsInstance.stopMeasure("Lcom/vungle/publisher/ok;-><clinit>()V");}
}
	
	  private static boolean $assertionsOff;

    private final MembersInjector<ProgressBarView.ProgressBarViewFactory> membersInjector;

    /**
     * Nothing is cached here, so each call gives a new factory.
     */
    @Override
    public ProgressBarView.ProgressBarViewFactory get() {
      return createInstance();
    }
    
	
	  static void initAssertionsOff() {
	  $assertionsOff = !ProgressBarViewFactoryProvider.class.desiredAssertionStatus();
	  }

  public ProgressBarViewFactoryProvider(MembersInjector<ProgressBarView.ProgressBarViewFactory> membersInjector) {
    if (!$assertionsOff && membersInjector == null) {
      throw new AssertionError();
    }
    this.membersInjector = membersInjector;
  }

  public ProgressBarView.ProgressBarViewFactory createInstance() {
    // The injector fills the new factory, and injectMembers returns that same object.
    return MembersInjectors.injectMembers(membersInjector, new ProgressBarView.ProgressBarViewFactory());
  }

  /**
   * Creates a new instance of {@link Factory}.
   *
   * @param membersInjector A {@link MembersInjector} to injects members
   * @return a new instance of Factory.
   */
  public static Factory<ProgressBarView.ProgressBarViewFactory> create(MembersInjector<ProgressBarView.ProgressBarViewFactory> membersInjector) {
    return new ProgressBarViewFactoryProvider(membersInjector);
  }
}
