package io.presage.formats;

import io.presage.model.Parameter;

import java.util.ArrayList;
import java.util.List;

/** An ad's format: its type ("multi_webviews", "execute", "launch_activity", ...) and parameters. */
public class NewFormatDescriptor {
    private String id;
    private String name;
    private String type;
    private List<Parameter> params;

    public NewFormatDescriptor(String type, List<Parameter> params) {
        this.type = type;
        this.params = params;
    }

    public String getType() {
        return type;
    }

    public List<Parameter> getParameters() {
        return params == null ? new ArrayList<Parameter>() : params;
    }

    public Parameter getParameter(String name) {
        for (Parameter parameter : getParameters()) {
            if (name.equals(parameter.getName())) {
                return parameter;
            }
        }
        return null;
    }

    public <T> T getParameterValue(String name, Class<T> type) {
        return Parameter.find(params, name, type);
    }
}
