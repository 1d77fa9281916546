// Stand-in for firebase-config's ConfigContainer: a set of config values and the ABT experiments that came with them.
package com.google.firebase.remoteconfig.internal;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigContainer {
    private final JSONObject configs;
    private final JSONArray abtExperiments;

    public ConfigContainer(JSONObject configs, JSONArray abtExperiments) {
        this.configs = configs;
        this.abtExperiments = abtExperiments;
    }

    public JSONObject getConfigs() {
        return configs;
    }

    public JSONArray getAbtExperiments() {
        return abtExperiments;
    }
}
