/*
 * Empty base type for the strategies that LoadStrategyFactory returns.
 */
package welrenex;

public class LoadStrategy
{
}
