package welrenex;

import java.util.HashMap;
import java.util.Map;

/**
 * A schema whose ad properties come from a template request, with properties of its own.
 */
public class TemplateRenderType extends BaseRenderType implements UrlAdSpec {

	private static final long serialVersionUID = -2395473326190846014L;
	private final int renderType;
	private final AdTemplate adTemplate;
	private final HashMap<String, String> params;

	public TemplateRenderType(int engineType, int renderType, AdTemplate adTemplate, Map<String, String> params) {
		super(engineType);
		this.renderType = renderType;
		this.adTemplate = adTemplate;
		this.params = new HashMap<String, String>(params);
	}

	@Override
	public final int getRenderType() {
		return renderType;
	}

	@Override
	public final AdTemplate getAdTemplate() {
		return adTemplate;
	}

	public final Map<String, String> getParams() {
		return new HashMap<String, String>(params);
	}
}
