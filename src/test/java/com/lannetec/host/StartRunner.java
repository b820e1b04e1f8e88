package com.lannetec.host;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.BookServer;

/**
 * The program's start under Robolectric: starts the app's process (AppProcessRunner: the manifest's
 * content providers, then the Application the manifest names), builds its
 * React Native modules and calls one, as JavaScript would:
 * mvn -B -q test -pl app -am -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false
 *     -Dmodule=PreferenceStorage -Dmethod=getStringValue -Dargs='["key"]'
 * Several methods of the module, called in turn: -Dmethod=setUserSSOKey,openBook -Dargs='[["key"],["isbn"]]'.
 * Without -Dmodule it does nothing. src/test/resources/robolectric.properties installs the shadows
 * that stand in for React Native's native code (ShadowSoLoader, ShadowArguments).
 */
@RunWith(AppProcessRunner.class)
public class StartRunner {
    @Test
    public void start() throws Exception {
        String module = System.getProperty("module");
        if (module == null || module.isEmpty()) {
            return;
        }
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        BookServer server = null;
        if (module.equals("GutenbergBookReader")) {
            // its methods reach the reader SDK's servers: the stand-in serves stubs/data on loopback
            server = new BookServer(new File("../stubs/data")).start(0);
            System.setProperty("lannetec.baseUrl", server.url());
            System.setProperty("talmelin.dictionary.url", server.dictionaryUrl());
        }
        try {
            JsSide js = new JsSide(RuntimeEnvironment.getApplication(), System.out);
            String[] methods = System.getProperty("method").split(",");
            String args = System.getProperty("args");
            for (int i = 0; i < methods.length; i++) {
                js.call(module, methods[i], methods.length == 1 ? args : JsonParser.parseString(args).getAsJsonArray().get(i).toString());
            }
        } finally {
            if (server != null) {
                server.stop();
                System.clearProperty("lannetec.baseUrl");
                System.clearProperty("talmelin.dictionary.url");
            }
        }
    }
}
