package io.presage.formats;

import io.presage.model.Parameter;

import java.util.List;

/** The format that shows a launch_activity ad inside PresageActivity: its helper's type. */
public class NewHelperDescriptor extends NewFormatDescriptor {
    public NewHelperDescriptor(String helperName, List<Parameter> params) {
        super(helperName, params);
    }
}
