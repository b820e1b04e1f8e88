/*
 * Gson deserializer that turns a login JSON object into an APILoginResponseV2. deserialize copies
 * each top-level field only when its key is present, so absent keys keep the result's defaults. It
 * hands every element of "institutions" to parseInstitution and every element of "apps" to
 * parseApp, and adds the results to lists the new result already holds. parseApp in turn builds
 * one Condition per entry through parseCondition. Unlike the top level, the nested parsers treat
 * every key they read as required.
 */
package com.talmelin.core.apis.v2.login;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talmelin.core.apis.v2.user.App;
import com.talmelin.core.apis.v2.user.Condition;
import com.talmelin.core.models.Institution;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class APILoginResponseDeserializer implements JsonDeserializer<APILoginResponseV2> {

    @Override
    public APILoginResponseV2 deserialize(
            JsonElement iJson, Type iType,
            JsonDeserializationContext iContext) throws JsonParseException
    {
        JsonObject              dataJson    = iJson.getAsJsonObject();
        APILoginResponseV2 result      = new APILoginResponseV2();

        JsonElement idElement = dataJson.get("id");
        // A numeric id goes to id and anything else to new_id. For example, 42 or "42" gives id =
        // 42, while "abc" makes getAsInt throw NumberFormatException, so new_id = "abc". A missing
        // or null id sets neither field.
        if (idElement != null && !idElement.isJsonNull()) try {
            result.id = idElement.getAsInt();
        } catch (Exception e) {
            result.new_id = idElement.getAsString();
        }

        // These checks test only that the key is present. A key holding JSON null still reaches
        // getAsString or getAsInt, which throws, so each present key must hold a primitive.
        if (dataJson.has("token"))
            result.token = dataJson.get("token").getAsString();
        if (dataJson.has("firstname"))
            result.firstname    = dataJson.get("firstname").getAsString();
        if (dataJson.has("lastname"))
            result.lastname     = dataJson.get("lastname").getAsString();
        if (dataJson.has("username"))
            result.username     = dataJson.get("username").getAsString();
        if (dataJson.has("role"))
            result.role         = dataJson.get("role").getAsInt();
        if (dataJson.has("session"))
            result.session      = dataJson.get("session").getAsString();
        if (dataJson.has("email"))
            result.email        = dataJson.get("email").getAsString();
        if (dataJson.has("editor_id"))
        {
            // editor_id is always stored as text, taking the integer path first. 17 becomes "17",
            // the string "007" parses to 7 and becomes "7", and "ab-1" fails getAsInt and is kept
            // as "ab-1".
            try {
                result.editor_id = Integer.toString(dataJson.get("editor_id").getAsInt());
            } catch (Exception e) {
                result.editor_id = dataJson.get("editor_id").getAsString();
            }
        }
        if (dataJson.has("identity"))
            result.identity = dataJson.get("identity").getAsString();
        if (dataJson.has("institution_id"))
            result.institution_id = dataJson.get("institution_id").getAsString();

        if (dataJson.has("institutions"))
        {
            // Every array element must be a JSON object; getAsJsonObject throws
            // IllegalStateException for anything else, which aborts the whole deserialization.
            JsonArray jsonInstitutions = dataJson.getAsJsonArray("institutions");
            for (int inst_index = 0; inst_index<jsonInstitutions.size(); inst_index++)
            {
                JsonElement         data_inst           = jsonInstitutions.get(inst_index);
                JsonObject          data_inst_obj       = data_inst.getAsJsonObject();

                result.institutions.add(parseInstitution(data_inst_obj));
            }
        }
        if (dataJson.has("apps"))
        {
            JsonArray jsonApps = dataJson.getAsJsonArray("apps");
            for (int app_index = 0; app_index<jsonApps.size(); app_index++)
            {
                JsonElement         data_app            = jsonApps.get(app_index);
                JsonObject          data_app_obj        = data_app.getAsJsonObject();

                result.apps.add(parseApp(data_app_obj));
            }
        }
        if (dataJson.has("avatar"))
            result.avatar = dataJson.get("avatar").getAsString();
        if (dataJson.has("watermark"))
            result.watermark = dataJson.get("watermark").getAsString();

        return result;
    }

    /**
     * id, role, session and groups must all be present. A missing key makes get return null, and
     * the following call then throws NullPointerException. Each groups entry is read as a string.
     */
    private Institution parseInstitution(JsonObject iDataInst)
    {
        Institution         inst            = new Institution();

        inst.id         = iDataInst.get("id").getAsString();
        inst.role       = iDataInst.get("role").getAsString();
        inst.session    = iDataInst.get("session").getAsString();
        inst.groups     = new ArrayList<>();

        JsonArray jsonGroups = iDataInst.getAsJsonArray("groups");
        for (int group_index = 0; group_index<jsonGroups.size(); group_index++)
        {
            JsonElement         data_group  = jsonGroups.get(group_index);

            inst.groups.add(data_group.getAsString());
        }

        return inst;
    }

    /**
     * id, type, session and the conditions array are required in the same way. An empty conditions
     * array yields an App with no conditions added.
     */
    private App parseApp(JsonObject iDataApp)
    {
        App newApp = new App()
                .setId(iDataApp.get("id").getAsString())
                .setType(iDataApp.get("type").getAsString())
                .setSession(iDataApp.get("session").getAsString());

        JsonArray jsonConditions = iDataApp.getAsJsonArray("conditions");
        for (int condition_index = 0; condition_index<jsonConditions.size(); condition_index++)
        {
            JsonElement         jsonCondition   = jsonConditions.get(condition_index);
            JsonObject          jsonObject      = jsonCondition.getAsJsonObject();

            newApp.conditions.add(parseCondition(jsonObject));
        }

        return newApp;
    }

    /**
     * The whole condition object is passed on unchanged, so Condition decides which of its keys it
     * reads.
     */
    private Condition parseCondition(JsonObject iJsonCondition)
    {
        return new Condition(iJsonCondition);
    }
}
