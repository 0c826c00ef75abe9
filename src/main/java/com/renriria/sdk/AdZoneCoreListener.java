/*
 * Single-method callback that receives a core event with a map of named values.
 */
package com.renriria.sdk;

import java.util.Map;

public interface AdZoneCoreListener {
    void onCoreEvent(AdZoneCoreEvent adZoneCoreEvent, Map<String, Object> map);
}
