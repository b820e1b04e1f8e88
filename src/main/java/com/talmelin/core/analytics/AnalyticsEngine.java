/*
 * Holds the name and active flag that engines implementing IAnalyticsEngine share. Both can be
 * changed later through the setters. onCloseExercise does nothing unless a subclass overrides it.
 */
package com.talmelin.core.analytics;

import com.talmelin.core.analytics.events.AnalyticsEventCloseExercise;

/** Base of the analytics engines: a name, and an active flag (on by default). */
public abstract class AnalyticsEngine implements IAnalyticsEngine {

    private String name;
    private boolean active = true;

    protected AnalyticsEngine(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onCloseExercise(AnalyticsEventCloseExercise event) {
    }
}
