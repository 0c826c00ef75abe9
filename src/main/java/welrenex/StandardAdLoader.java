package welrenex;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * The loader of engine type 3: a GenericAdLoader of a template schema.
 */
public class StandardAdLoader extends GenericAdLoader<TemplateRenderType> {

	public StandardAdLoader(AdContext2 context, Map<String, String> params, RenderEngineFactory engineFactory,
			TemplateRenderType spec, ExecutorService executor) {
		super(context, params, engineFactory, spec, executor);
	}
}
