/*
 * Builds ConfigAppThemes from a JSON object holding a "current" theme name and a "themes" map,
 * parsing each theme with ConfigApp.gson. The "default" entry is parsed first in its own pass, so
 * every other theme can be passed to ApplicationUtils.mergeObject with it whatever order the keys
 * come in.
 */
package com.talmelin.core.config.v4.app;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talmelin.core.utils.ApplicationUtils;

import java.lang.reflect.Type;
import java.util.Map;

class ConfigAppThemesDeserializer implements JsonDeserializer<ConfigAppThemes> {
    @Override
    public ConfigAppThemes deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        ConfigAppThemes configAppThemes = new ConfigAppThemes();

        // Both "current" and "themes" must be present; a missing key makes get return null and the
        // chained call throws NullPointerException.
        configAppThemes.current = jsonObject.get("current").getAsString();
        JsonObject themesObject = jsonObject.get("themes").getAsJsonObject();

        // parse themes
        ConfigAppTheme defaultTheme = null;

        // parse default theme
        for (Map.Entry<String, JsonElement> theme : themesObject.entrySet()) {
            if (theme.getKey().equals("default")) {
                defaultTheme = ConfigApp.gson.fromJson(theme.getValue(), ConfigAppTheme.class);
                configAppThemes.themes.put(theme.getKey(), defaultTheme);
                break;
            }
        }

        // Without a default, the other themes are still stored, only unmerged.
        if (defaultTheme == null) {
            Log.w("Config", "Default theme not found !");
        }

        // parse others themes
        for (Map.Entry<String, JsonElement> theme : themesObject.entrySet()) {
            if (!theme.getKey().equals("default")) {
                ConfigAppTheme configTheme = ConfigApp.gson.fromJson(theme.getValue(), ConfigAppTheme.class);

                // merge with default
                if (defaultTheme != null) {
                    ApplicationUtils.mergeObject(configTheme, defaultTheme, ConfigAppTheme.class);
                }

                // Stored under its JSON key, so the map ends up with default plus every other
                // entry.
                configAppThemes.themes.put(theme.getKey(), configTheme);
            }
        }

        return configAppThemes;
    }
}
