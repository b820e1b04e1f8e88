/*
 * Posted by the annotation menu after a delete; its flag tells subscribers whether to reload
 * annotations.
 */
package com.talmelin.core.ui.userinputs;

public class AnnotationsNeedToUpdateEvent {

    private boolean reloadAnnotations;

    public AnnotationsNeedToUpdateEvent(boolean reloadAnnotations) {
        this.reloadAnnotations = reloadAnnotations;
    }

    public boolean needReloadAnnotations() {
        return this.reloadAnnotations;
    }
}
