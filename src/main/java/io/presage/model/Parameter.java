package io.presage.model;

import com.google.gson.Gson;

/** One name/value parameter of an ad, its format or an action; the value is any JSON value. */
public class Parameter {
    private static final Gson gson = new Gson();

    private String name;
    private Object value;

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** The value as type (null when there is none). */
    public <T> T getValue(Class<T> type) {
        return value == null ? null : gson.fromJson(gson.toJsonTree(value), type);
    }

    public boolean getAsBoolean() {
        Boolean flag = getValue(Boolean.class);
        return flag != null && flag;
    }

    /** The value of the named parameter of the list, or null. */
    public static <T> T find(Iterable<Parameter> parameters, String name, Class<T> type) {
        if (parameters != null) {
            for (Parameter parameter : parameters) {
                if (name.equals(parameter.name)) {
                    return parameter.getValue(type);
                }
            }
        }
        return null;
    }
}
