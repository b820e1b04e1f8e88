// Stand-in for the remote configuration service, which can't be reached here: the app's remote
// parameters ({"maintenance": ..., "communication": ..., "appUpdate": ...}) are read from the
// stand-in server (BookServer's remoteconfig.json) at the SDK's base URL.
package stubs.remoteconfig;

import android.content.Context;

import com.google.gson.JsonObject;
import com.talmelin.core.apis.core.APICallback;
import com.talmelin.core.apis.core.APIClient;
import com.talmelin.core.apis.core.APIError;
import com.talmelin.core.apis.core.APIResponse;
import com.talmelin.core.managers.remoteconfig.IRemoteConfigEngine;
import com.talmelin.lannetec.LannetecManager;

public class RemoteConfigEngine implements IRemoteConfigEngine {

    @Override
    public void fetch(Context context, IParametersResult result) {
        APIClient.call("GET", LannetecManager.getInstance().getBaseUrl() + "remoteconfig", null, null, JsonObject.class, new APICallback<JsonObject>() {
            @Override
            public void onSuccess(APIResponse<?> response) {
                result.onParameters(String.valueOf(response.getResponse()));
            }

            @Override
            public void onError(APIError error) {
                result.onParameters(null);
            }
        });
    }
}
