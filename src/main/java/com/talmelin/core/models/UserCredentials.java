/*
 * Mutable holder of the logged user's session: identity, token, institution and its session,
 * watermark, and the login response as JSON with its class name. It also keeps a date and the
 * current and available workspaces. Every field except workspaces starts null.
 */
package com.talmelin.core.models;

import com.talmelin.core.models.workspace.workspaces.Workspace;

import java.util.ArrayList;
import java.util.Date;

/** The stored session of the logged user; userInfos is the login response as JSON, of class clazz. */
public class UserCredentials {
    private String sso;
    private String token;
    private String userId;
    private String displayName;
    private String email;
    private String avatar;
    private String institutionId;
    private String institutionSession;
    private String watermark;
    /**
     * The class name userInfos is to be read back as; when changing one of the two, keep the other
     * in step.
     */
    private String clazz;
    /**
     * Login response kept as JSON text rather than an object, so it is turned back into an object
     * only with clazz.
     */
    private String userInfos;
    private Date date;
    private Workspace workspace;
    /**
     * Starts empty rather than null and has no setter.
     */
    private ArrayList<Workspace> workspaces = new ArrayList<>();

    public UserCredentials() {
    }

    public String getSso() {
        return sso;
    }

    public void setSso(String sso) {
        this.sso = sso;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getInstitutionSession() {
        return institutionSession;
    }

    public void setInstitutionSession(String institutionSession) {
        this.institutionSession = institutionSession;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public String getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(String userInfos) {
        this.userInfos = userInfos;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    /**
     * Returns the object's own list, not a copy, so callers that add or remove workspaces change
     * these credentials directly.
     */
    public ArrayList<Workspace> getWorkspaces() {
        return workspaces;
    }
}
