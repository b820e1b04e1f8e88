/*
 * Loads the app's configuration from bundled assets and holds it in one shared instance. `init`
 * must run first, because it stores the `Context` that every loader reads. It then loads the
 * internal config, the app config and the default book config, in that order, and stops at the
 * first one that fails. After that, a `NewConfigEvent` on the event bus replaces the app config
 * and triggers a config-change notification.
 */
package com.talmelin.core.managers;

import android.content.Context;

import com.talmelin.core.config.internal.InternalConfig;
import com.talmelin.core.config.v3.book.ConfigBook;
import com.talmelin.core.config.v4.app.ConfigApp;
import com.talmelin.core.events.app.NewConfigEvent;

import org.greenrobot.eventbus.Subscribe;

public class ConfigManager {

    /****************
     * ATTRIBUTES
     ***************/

    private final static ConfigManager instance = new ConfigManager();

    /**
     * Stored by `init`, and every `load*` method reads it, so calling a loader before `init`
     * passes a null context.
     */
    private Context context;
    private InternalConfig internalConfig = null;
    private ConfigApp configApp = null;
    private ConfigBook defaultConfigBook = null;


    /**
     * Starts as true and is only read or written through `useConfigBook` and `setConfigBookUsing`.
     */
    private boolean configBookUsing = true;


    /****************
     * GETTERS
     ***************/

    public static ConfigManager getInstance(){
        return instance;
    }

    public ConfigApp getConfigApp(){
        return this.configApp;
    }

    public ConfigBook getDefaultConfigBook() {
        return defaultConfigBook;
    }

    public InternalConfig getInternalConfig() {
        return internalConfig;
    }


    /****************
     * ACTIONS
     ***************/

    public boolean init(Context context){

        // init EventBus
        if(!EventsManager.getEventBus().isRegistered(this)) {
            // The `isRegistered` guard keeps a repeated `init` call from registering this instance
            // on the bus a second time.
            EventsManager.getEventBus().register(this);
        }

        this.context = context;

        // Each loader also stores its result in the matching field. The first null result returns
        // false, and the configs after it are left unloaded.
        InternalConfig internalConfig = getInstance().loadInternalConfig();
        if(internalConfig == null){
            return false;
        }

        ConfigApp configApp = getInstance().loadConfigApp();
        if(configApp == null){
            return false;
        }

        ConfigBook defaultConfigBook = getInstance().loadDefaultConfigBook();
        if(defaultConfigBook == null){
            return false;
        }

        return true;

    }

    public ConfigApp loadConfigApp(){

        // loads the default "config.json"
        configApp = ConfigApp.loadFromAsset(context, "config.json");
        // When `config.json` cannot be loaded, the field stays null and `localConfig.json` is
        // never applied.
        if(configApp == null){
            return null;
        }

        // The reader screen is forced on whatever the file says, and this happens before the local
        // override is merged.
        configApp.screens.reader.enabled = true;

        configApp.checkUsersReadOnly();

        // loads the overriding "localConfig.json" if any
        ConfigApp override = ConfigApp.loadFromAsset(context, "localConfig.json");
        // `localConfig.json` is optional; when it is absent, the base config is returned
        // unchanged.
        if(override != null){
            configApp.overrideConfig(context, override);
        }

        return configApp;

    }

    public ConfigBook loadDefaultConfigBook(){

        // The app-level asset is tried first, with the core path as fallback. The field ends up
        // null only if both paths fail.
        if ((defaultConfigBook = ConfigBook.loadFromAsset(context, "default_config_book.json")) != null)
        {
            return defaultConfigBook;
        }

        defaultConfigBook = ConfigBook.loadFromAsset(context, "core/config/default_config_book.json");

        return defaultConfigBook;

    }

    public InternalConfig loadInternalConfig(){

        this.internalConfig = InternalConfig.loadFromAssets(context);

        return internalConfig;
    }

    /****************
     * EVENTS
     ***************/

    @Subscribe
    public void onEvent(NewConfigEvent event) {

        // Only the app config is replaced; the internal and book configs are untouched. Listeners
        // are notified after the swap, so they read the new value.
        configApp = ConfigApp.fromJson(event.getConfig());

        EventsManager.getInstance().publishConfigChangeEvent();

    }


    public void setConfigBookUsing( boolean configBookUsing)
    {
        this.configBookUsing = configBookUsing;
    }

    public boolean useConfigBook( )
    {
        return this.configBookUsing;
    }

}
