package com.talmelin.core.managers.remoteconfig;

/** Asks for the remote configuration to be fetched again. */
public class NeedUpdateRemoteConfigEvent {
}
