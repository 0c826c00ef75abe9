/*
 * Strategy returned when no prefetch should happen for the event.
 */
package welrenex;

public final class NoOpStrategy extends LoadStrategy
{
}
