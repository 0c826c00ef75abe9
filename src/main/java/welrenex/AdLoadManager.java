/*
 * Drives a single ad load. It is built with the context, per-format schemas, request parameters
 * and an executor. loadAd may run once: it looks up the schema for the requested format and builds
 * a RenderEngineFactory from the schema's render type. It then picks a loader class from the
 * schema's engine type. The chosen loader does the loading and reports through a
 * LoadManagerCallback that holds this manager.
 */
package welrenex;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdLoadManager {

    private final AdContext2 context;
    /**
     * Owned copy of the caller's parameters, filled in the constructor so later changes to the
     * caller's map are not seen here; a null map leaves it empty.
     */
    private final Map<String, String> params = new HashMap<String, String>();
    private final ExecutorService executor;
    private volatile Map<AdFormat2, AdSchema> schemas;
    final AdLoadListener listener;
    private static final Logger logger = LoggerFactory.getLogger(AdLoadManager.class);
    private boolean loaded;

    public AdLoadManager(AdContext2 context,
                         Map<AdFormat2, AdSchema> parsedMap,
                         Map<String, String> params,
                         ExecutorService execService,
                         AdLoadListener listener) {
        this.executor = execService;
        this.listener = listener;
        this.context = context;

        if (params != null) {
            this.params.putAll(params);
        }

        this.schemas = parsedMap;
    }

    public AbstractAdProperties loadAd(AdFormat2 type) throws AdException {
        logger.debug("DERPDERPDERP highlander.loadad");

        // The flag is set before any check below, so a call that throws still uses up the single
        // allowed load, and a retry on the same instance fails here.
        if (this.loaded) {
            throw new HighlanderException("You can only call loadAd once per instantiation of highlander");
        }

        this.loaded = true;
        
        if (schemas == null) {
            logger.debug("DERPDERPDERP parser = null");
            throw new HighlanderException("schema not correctly initialized");
        }
        
        if (type == null) {
            logger.debug("DERPDERPDERP type = null");
            throw new HighlanderException("invalid adSpec type: " + type);
        }
        
        logger.debug("DERPDERPDERP parsed.gettype");
        
        AdSchema parsed = schemas.get(type);
        
        if (parsed == null) {
            throw new HighlanderException("Failed to parse schema, check the schema to see if it exists for type: " + type);
        }
        logger.debug("DERPDERPDERP create render engine provider");
        
        // The render type fixed here later decides which engine createRenderer builds.
        RenderEngineFactory rendererFactory = new RenderEngineFactory(context, parsed.getRenderType());
        
        logger.debug("DERPDERPDERP create render engine");

        AdLoader3 engine;
        
        // The engine type comes from the schema's getEngineType. Each case casts the schema to the
        // subtype its loader takes, so a schema of the wrong class throws ClassCastException; for
        // example type 2 needs a NativeRenderType, while types 1, 3 and 4 need a
        // TemplateRenderType.
        switch (parsed.getEngineType()) {
        case 2:
            engine = new OAuthAdLoader(context,
                    params,
                    rendererFactory,
                    (NativeRenderType)parsed,
                    executor);

            break;
        case 1:
            engine = new GenericAdLoader<>(context,
                    params,
                    rendererFactory,
                    (TemplateRenderType)parsed,
                    executor);

            break;
        case 3:
            engine = new StandardAdLoader(context,
                    params,
                    rendererFactory,
                    (TemplateRenderType)parsed,
                    executor);

            break;
        case 4:
            engine = new RedirectAdLoader(context,
                    params,
                    rendererFactory,
                    (TemplateRenderType)parsed,
                    executor);

            break;
        default:
            throw new IllegalArgumentException("Invalid engine type");
        }

        logger.debug("DERPDERPDERP engine.loadad");
        // The callback wraps this manager so the loader can report back to it.
        return engine.loadAd(parsed, new LoadManagerCallback(this));
    }
}
