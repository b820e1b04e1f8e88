package com.talmelin.core.ui.userinputs;

/** The annotations screen has new lists: its list fragments draw them again. */
public class AnnotationsChangeEvent {
}
