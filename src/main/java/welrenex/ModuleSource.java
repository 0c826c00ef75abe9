/*
 * Pairs a ModuleLoader with one AdConfig2 and returns a new ModuleTypeProvider over that pair on
 * each call.
 */
package welrenex;

final class ModuleSource implements ResultSupplier2 
{
	ModuleSource(ModuleLoader modules, AdConfig2 type)
			
			 {
		this.loader = modules;
		this.type = type;
	}
	final AdConfig2 type;
	final ModuleLoader loader;

	@Override
	public final ValueSupplier<AdConfig2> getResultFuture() 
	{
		return new ModuleTypeProvider(this);
	}

}
