package com.talmelin.core.managers.remoteconfig;

/** The remote configuration asks to update the app. */
public class RemoteConfigAppUpdateEvent {
}
