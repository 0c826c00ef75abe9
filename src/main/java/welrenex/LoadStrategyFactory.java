/*
 * Chooses between PrefetchStrategy and NoOpStrategy for an app event. Prefetch is chosen only when
 * three things hold: the app context reports debug, the event has a case number in
 * AdEventSwitchMap, and no load time has been recorded yet. Every other case gets NoOpStrategy.
 */
package welrenex;

public final class LoadStrategyFactory
{
    private final AdContext2 appServices;
    private final AdSettings adSettings;
    
    public LoadStrategyFactory(final AdContext2 appServices, final AdSettings adSettings) {
        super();
        this.adSettings = adSettings;
        this.appServices = appServices;
    }
    
    public final LoadStrategy createStrategy(final AdEvent adEvent) {
        boolean prefetch = true;
        LoadStrategy strategy;
        if (this.appServices.isDebug()) {
            // Cases 1 to 3 and case 4 behave the same. LAUNCH with a last load time of 0 gives
            // PrefetchStrategy, and any nonzero time gives NoOpStrategy. An unmapped event reads 0
            // and takes the default branch.
            switch (AdEventSwitchMap.mapping[adEvent.ordinal()]) {
                case 1:
                case 2:
                case 3: {
                    if (this.adSettings.getLastLoadTime() != 0L) {
                        prefetch = false;
                    }
                    break;
                }
                case 4: {
                    if (this.adSettings.getLastLoadTime() != 0L) {
                        prefetch = false;
                    }
                    break;
                }
                default: {
                    prefetch = false;
                    break;
                }
            }
            if (prefetch) {
                strategy = new PrefetchStrategy();
            }
            else {
                strategy = new NoOpStrategy();
            }
        }
        else {
            strategy = new NoOpStrategy();
        }
        return strategy;
    }
}
