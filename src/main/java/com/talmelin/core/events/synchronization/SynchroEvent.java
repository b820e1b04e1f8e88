package com.talmelin.core.events.synchronization;

import com.talmelin.core.managers.SynchronizationManager;

/** A step of the synchronisation of user inputs. */
public class SynchroEvent {
    private final SynchronizationManager.State state;

    public SynchroEvent(SynchronizationManager.State state) {
        this.state = state;
    }

    public SynchronizationManager.State getState() {
        return state;
    }
}
