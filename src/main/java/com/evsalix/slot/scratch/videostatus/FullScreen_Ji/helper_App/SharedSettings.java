/*
 * A single eagerly created instance holds a string map shared by all screens in the process;
 * nothing persists it, so values exist only after some code sets them.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App;

import java.util.HashMap;
import java.util.Map;

/**
 * Values shared by the screens while the app runs, such as the image and video base URLs.
 */
public class SharedSettings {
    private static final SharedSettings instance = new SharedSettings();
    private final Map<String, String> values = new HashMap<>();

    public static SharedSettings getInstance() {
        return instance;
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key) {
        // Returns null for a key that was never set.
        return values.get(key);
    }
}
