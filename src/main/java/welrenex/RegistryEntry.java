package welrenex;

/**
 * An AdSpace as DelayedEntryRegistry holds it until the interstitial screen takes it.
 */
public interface RegistryEntry extends AdSpace {
}
