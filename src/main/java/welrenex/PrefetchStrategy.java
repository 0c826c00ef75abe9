/*
 * Strategy returned when an ad should be prefetched for the event.
 */
package welrenex;

public final class PrefetchStrategy extends LoadStrategy
{
}
