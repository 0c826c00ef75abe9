/*
 * Template schema that carries a second AdTemplate beside the one passed up to TemplateRenderType;
 * AdLoadManager requires this type when the engine type is 2.
 */
package welrenex;

import java.util.Map;

public final class NativeRenderType extends TemplateRenderType {
    private static final long serialVersionUID = -810190249358511153L;

    private final AdTemplate template;

    public NativeRenderType(int assetId, int paramsId, AdTemplate type, AdTemplate template, Map<String, String> params) {
        super(assetId, paramsId, type, params);

        this.template = template;
    }

    public final AdTemplate getTemplate() {
        return template;
    }
}
