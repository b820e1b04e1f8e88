package com.talmelin.core.managers.remoteconfig;

/** The remote configuration holds a message to show to the user. */
public class RemoteConfigCommunicationEvent {
}
