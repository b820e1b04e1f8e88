/*
 * Reads the languages setting as a list of language codes, accepting either a JSON array of
 * strings or an object whose keys are the codes.
 */
package com.talmelin.core.config.v4.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

class ConfigAppLanguagesListDeserializer implements JsonDeserializer<ConfigAppLanguagesList>
{
  public ConfigAppLanguagesListDeserializer()
  {

  }

  @Override
  public ConfigAppLanguagesList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
  {
    ConfigAppLanguagesList langList = new ConfigAppLanguagesList();

    if (json.isJsonArray()) {
      JsonArray array = json.getAsJsonArray();
      for (int i = 0; i < array.size(); i++) {
        langList.add(array.get(i).getAsString());
      }
    } else if (json.isJsonObject()) {
      for (Map.Entry<String, JsonElement> entry: json.getAsJsonObject().entrySet()) {
        langList.add(entry.getKey());
      }
    }

    return langList;
  }
}
