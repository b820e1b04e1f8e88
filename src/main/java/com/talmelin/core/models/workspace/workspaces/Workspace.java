package com.talmelin.core.models.workspace.workspaces;

/** A workspace (library) the user can work in. */
public class Workspace {
    public String id;
    public String name;
}
