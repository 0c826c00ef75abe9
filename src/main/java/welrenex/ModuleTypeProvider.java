package welrenex;

final class ModuleTypeProvider extends AbstractValueSupplier
{
	ModuleTypeProvider(ModuleSource moduleSource)
	{
		this.source = moduleSource;
	}

	private ModuleSource source;

	@Override
	public final Object get()
	{
		// Reads the current config each time. It looks up by partner ad source id text first, then
		// by name, and may return null.
		AdConfig2 type = source.loader.configHolder.getConfig().getType(String.valueOf(source.type.getPartnerAdSourceId()));
		return type == null ? source.loader.configHolder.getConfig().getType(source.type.getName()) : type;
	}

}
