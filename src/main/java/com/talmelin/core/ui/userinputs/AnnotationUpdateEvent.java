package com.talmelin.core.ui.userinputs;

/** Annotations were changed outside the reader. */
public class AnnotationUpdateEvent {
}
