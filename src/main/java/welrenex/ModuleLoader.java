/*
 * Cache loader that turns an AdConfig2 key into a ProviderSource. get casts the key and calls
 * loadModule, which asks the registry for a task keyed by the config's source type id and falls
 * back to an AdProviderFactory when there is none. Each module gets a ModuleSource wrapping this
 * loader and the config, so later lookups can read the current config through configHolder. LOG is
 * set in the static block, which runs before any loadModule call.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

public class ModuleLoader extends AbstractCacheLoader 
{

	public ModuleLoader(AdContext2 registry, final AdClient configHolder, ExecutorService newCachedThreadPool)
	{
		this.executor = newCachedThreadPool;
		this.configHolder = configHolder;
		registry.getExecutor();
		this.registry = registry;
	}

	private final ExecutorService executor;
	final AdClient configHolder;
	private final AdContext2 registry;
	/**
	 * Set once, by initLogger from the static block.
	 */
	private static org.slf4j.Logger LOG;

	// The logger is always created; when the SDK is enabled, creation is measured by SafeDK.
	static
	{
		Logger.d("SampleSdk|SafeDK: Execution> Liqzone/ju;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex"))
		{
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/ju;-><clinit>()V");
			initLogger();
			instance.stopMeasure("Liqzone/ju;-><clinit>()V");
		}
		else
		{
			initLogger();
		}
	}

	static void initLogger()
	{
		LOG = LoggerFactory.getLogger(ModuleLoader.class);
	}

	@Override
	public final boolean contains(Object item)
	{
		// Reports every key as present, so the cache always goes through get for any config.
		return true;
	}

	@Override
	public final Object get(Object object) throws AdSchemaException 
	{
		// The key must be an AdConfig2; any other type fails here with a ClassCastException.
		return loadModule((AdConfig2)object);
	}

	
	/**
	 * Synchronized, so each loader builds only one module at a time. The module is chosen by
	 * getSourceTypeId(). If the registry returns none, an AdProviderFactory over the same source and
	 * executor is used instead.
	 */
	private synchronized ProviderSource loadModule(final AdConfig2 type) throws AdSchemaException
	{
		try
		{
			
			final ModuleLoader loader = this;
			ModuleSource source = new ModuleSource(loader, type);
			LOG.debug("attempting load of module " + type.getSourceTypeId());
			
			// Every module this loader builds shares the executor passed to the constructor.
			ProviderSource module = registry.createTask(type.getSourceTypeId(), source, executor);
			if(module == null)
			{
				LOG.info("module doesn't exist for " + type.getSourceTypeId() + " using highlander");
				module = new AdProviderFactory(registry, source, executor);
			}
			if(module == null)
			{
				throw new AdSchemaException("<AdModuleLoader><4>, Couldn't load admodule");
			}
			return module;
		}
		catch(SecurityException e)
		{
			LOG.error("<AdModuleLoader><7>, SecurityException loading admodule:" + type.getSourceTypeId(), e);
			throw new AdSchemaException("<AdModuleLoader><8>, ERROR loading admodule:" + type.getSourceTypeId(), e);
		}
		catch(IllegalArgumentException e)
		{
			LOG.error("<AdModuleLoader><11>, IllegalArgumentException loading admodule:" + type.getSourceTypeId(), e);
			throw new AdSchemaException("<AdModuleLoader><12>, ERROR loading admodule:" + type.getSourceTypeId(), e);
		}
	}

}
