/*
 * Gson passes the declared field type to deserialize. The method splits the JSON into a label and
 * a value element. It then picks the ConfigValue subclass by comparing that type against each
 * known class and reads the value in that class's form (boolean, int, string or array). A type
 * that matches none of them becomes a ConfigValueString.
 */
package com.talmelin.core.config.v3.base;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads any ConfigValue type it is registered for, from a bare value or from an object with
 * "label" and "value".
 */
public class ConfigValueDeserializer implements JsonDeserializer<ConfigValue> {

    public ConfigValueDeserializer() {
    }

    @Override
    public ConfigValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Default label for a bare value, or for an object whose label is absent or JSON null.
        String label = "";
        JsonElement value = json;
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.has("label") && !object.get("label").isJsonNull()) label = object.get("label").getAsString();
            // An object without a "value" key yields null here, so {"label":"Search"} counts as
            // unset.
            value = object.get("value");
        }
        boolean isNull = value == null || value.isJsonNull();
        // Types are compared by identity, so a subclass or a parameterized Type matches none of
        // these branches and reaches the ConfigValueString fallback.
        if (typeOfT == ConfigValueBoolean.class) {
            return new ConfigValueBoolean(label, isNull ? null : value.getAsBoolean());
        } else if (typeOfT == ConfigValueNumber.class) {
            return new ConfigValueNumber(label, isNull ? null : value.getAsInt());
        } else if (typeOfT == ConfigValueColor.class) {
            // Only this branch returns null for an unset value instead of a wrapper holding null.
            return isNull ? null : new ConfigValueColor(label, value.getAsString());
        } else if (typeOfT == ConfigValueColorList.class) {
            return new ConfigValueColorList(label, isNull ? new JsonArray() : value.getAsJsonArray());
        } else if (typeOfT == ConfigValueSelect.class) {
            return new ConfigValueSelect(label, isNull ? null : value.getAsString());
        } else if (typeOfT == ConfigValueImage.class) {
            return new ConfigValueImage(label, isNull ? null : value.getAsString());
        } else if (typeOfT == ConfigValueStringList.class || typeOfT == ConfigValueNumberList.class) {
            ArrayList<String> strings = new ArrayList<>();
            ArrayList<Double> numbers = new ArrayList<>();
            if (!isNull) {
                for (JsonElement element : value.getAsJsonArray()) {
                    if (typeOfT == ConfigValueStringList.class) strings.add(element.getAsString());
                    else numbers.add(element.getAsDouble());
                }
            }
            return typeOfT == ConfigValueStringList.class ? new ConfigValueStringList(label, strings) : new ConfigValueNumberList(label, numbers);
        }
        return new ConfigValueString(label, isNull ? null : value.getAsString());
    }
}
