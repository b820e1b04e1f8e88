package com.talmelin.core.managers.remoteconfig;

import java.util.HashMap;

/** A remote parameter shown to the user: texts per language ({"en": "...", "fr": "..."}). */
public class RemoteConfigParameter {

    public static class Actions {
        public HashMap<String, String> refresh;
        public HashMap<String, String> notnow;
        public HashMap<String, String> update;
        public HashMap<String, String> close;
    }

    public static class Content {
        public HashMap<String, String> title;
        public HashMap<String, String> body;
        public Actions actions;
    }

    public Content content;
}
