/*
 * Keeps the signed-in user's session in a single shared UsersManager: its credentials, the avatar
 * files on disk and the list of recent user ids. Login and startup build or restore a
 * UserCredentials record from a login response that is stored as JSON plus its class name, then
 * save it to the user database. Network calls refresh the profile, shelf filters and avatar and
 * write the results back into the same credentials. init must run before the other methods,
 * because it sets the avatar folder, the recent-users set and the token lifetime that every later
 * check reads.
 */
package com.talmelin.core.managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.talmelin.core.apis.core.APICallback;
import com.talmelin.core.apis.core.APIError;
import com.talmelin.core.apis.core.APIManager;
import com.talmelin.core.apis.core.APIResponse;
import com.talmelin.core.apis.v1.login.APILoginResponseV1;
import com.talmelin.core.apis.v2.APIFiltersResponse;
import com.talmelin.core.apis.v2.APIServiceV2;
import com.talmelin.core.apis.v2.login.APILoginResponseDistrib;
import com.talmelin.core.apis.v2.login.APILoginResponseLMS;
import com.talmelin.core.apis.v2.login.APILoginResponseV2;
import com.talmelin.core.apis.v2.user.APIUserInfos;
import com.talmelin.core.config.v4.app.ConfigFilter;
import com.talmelin.core.database.core.IDatabaseUser;
import com.talmelin.core.database.core.IDatabaseUserPreferences;
import com.talmelin.core.models.LoginHistory;
import com.talmelin.core.models.UserCredentials;
import com.talmelin.core.models.workspace.workspaces.Workspace;
import com.talmelin.core.services.ConnectivityService;
import com.talmelin.core.sso.ISSOManager;
import com.talmelin.core.sso.SSOManagers;
import com.talmelin.core.sso.openid.AuthStateManager;
import com.talmelin.core.ui.userprofile.events.UserProfileUpdateEvent;
import com.talmelin.core.utils.ImageUtils;
import com.talmelin.core.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

public class UsersManager {

    /**
     * Called from internalLogout before the stored users are deleted, so a listener can still read
     * the current user id.
     */
    public interface IUsersManagerListener {
        void onLogout(Context context);
    }

    /**
     * Not assigned anywhere in this class; fillDisplayNameIfBlank reads it only when it is
     * non-null.
     */
    private APIUserInfos cachedUserInfos = null;

    /**
     * Result of checkCredentialsValidity: NOCREDENTIALS when there is no user or the OpenID
     * session is not authorized, EXPIRED when the lifetime in hours has passed.
     */
    public enum CredentialsValidity {
        NOCREDENTIALS,
        VALID,
        EXPIRED
    }

    private static final UsersManager instance = new UsersManager();
    /**
     * Token lifetime in hours: 0 means it never expires, a positive value is counted from the
     * credentials date, and a negative value is reported as NOCREDENTIALS.
     */
    private int tokenValidityPeriod;

    /**
     * Folder for avatar images, taken from ContentManager in init; the avatar paths below are
     * built from it.
     */
    private String avatarPath;
    private boolean displayTokenExpiredMessage;
    /**
     * Loaded from the user preferences database in init; addLastUser needs it to be non-null.
     */
    private HashSet<String> lastUsers;

    private IUsersManagerListener listener;
    /**
     * Time in milliseconds, used as the Glide signature so that changing it through
     * updateAvatarCacheId makes Glide download the avatar again instead of serving a cached copy.
     */
    private long avatarCacheId = new Date().getTime();

    /**
     * The current session; null means nobody is logged in, and most getters then return "" or
     * null.
     */
    private UserCredentials credentials;

    /**
     * Fetches the shelf filters for the configured app with the current token and replaces the
     * shelf filter list in place. A "values" filter with a blank filter string takes the filter of
     * its first item and drops all items; for example, items [A, B] become filter = A.filter with
     * an empty item list.
     */
    private void loadFilters() {
        ((APIServiceV2) APIManager.getCurrentAPI()).getFilters(ConfigManager.getInstance().getConfigApp().appStudio_id, getUserToken(), new APICallback<APIFiltersResponse>() {
            @Override
            public void onSuccess(APIResponse<?> response) {
                APIFiltersResponse filters = (APIFiltersResponse) response.getResponse();
                for (ConfigFilter filter : filters) {
                    if (filter.type.equals("values")) {
                        if (StringUtils.isBlank(filter.filter)) {
                            if(filter.items.size() > 0) {
                                filter.filter = filter.items.get(0).filter;
                                filter.items.clear();
                            }
                        }
                    }
                }
                // Clears and refills the existing list rather than replacing it, so code that
                // holds a reference to the shelf filter list sees the new content.
                ConfigManager.getInstance().getConfigApp().screens.shelf.filters.clear();
                ConfigManager.getInstance().getConfigApp().screens.shelf.filters.addAll(filters);
            }

            @Override
            public void onError(APIError error) {

            }
        });
    }

    public static UsersManager getInstance(){
        return instance;
    }

    private static IDatabaseUser getUserDatabase() {
        return (IDatabaseUser) DatabaseManager.getManagerByCategory("User");
    }

    public static ArrayList<String> getUsersHistory(Context context) {
        return getUserDatabase().getUserIds(context);
    }

    /**
     * Promotes the temporary avatar: it deletes <userId>.png, then renames <userId>_tmp.png onto
     * that name. It needs credentials, because both paths are null without them.
     */
    public void acceptTmpAvatar() {
        File currentAvatar = new File(getAvatarFullPath());
        currentAvatar.delete();
        new File(getTmpAvatarFullPath()).renameTo(currentAvatar);
    }

    public void addLastUser(String userId) {
        // HashSet.add returns false for an id already in the set, so the database is written only
        // when a new user id is added.
        if (lastUsers.add(userId)) {
            IDatabaseUserPreferences lastUserDatabase = (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");
            lastUserDatabase.setLastUsers(lastUsers);
        }
    }

    public void deleteAvatar() {
        File currentAvatar = new File(getAvatarFullPath());
        currentAvatar.delete();
    }

    /**
     * Checks for a blank path first, so with no credentials this returns before a File is built
     * from a null path.
     */
    public void deleteTmpAvatar() {
        String path = getTmpAvatarFullPath();
        if (StringUtils.isBlank(path)) {
            return;
        }
        File tmpAvatarFile = new File(path);
        if (tmpAvatarFile.exists()) {
            tmpAvatarFile.delete();
        }
    }

    public void displayUserTokenExpiredMessage(boolean display) {
        displayTokenExpiredMessage = display;
    }

    public void displayUsers(Context context) {
        getUserDatabase().displayAllLoggedUsers(context);
    }

    public String getAvatar() {
        return credentials != null ? credentials.getAvatar() : "";
    }

    public long getAvatarCacheId() {
        return avatarCacheId;
    }

    /**
     * Builds <avatarPath>/<userId>.png; with userId "42" this is avatarPath + "/42.png". It is
     * null when no user is logged in.
     */
    public String getAvatarFullPath() {
        return credentials != null ? avatarPath + '/' + credentials.getUserId() + ".png" : null;
    }

    public UserCredentials getCurrentCredentials() {
        return credentials;
    }

    /**
     * Reads the workspace from the stored last-logged user, not from the in-memory credentials
     * field.
     */
    public Workspace getCurrentWorkspace(Context context){
        return  getUserDatabase().loadLastLoggedUser(context).getWorkspace();
    }

    public String getDisplayName() {
        String displayName  = credentials != null ? credentials.getDisplayName() : "";
        Log.d("DisplayName", displayName);
        return displayName;
    }

    public String getEmail() {
        return credentials != null ? credentials.getEmail() : "";
    }

    public String getInstitutionId() {
        return credentials != null ? credentials.getInstitutionId() : "";
    }

    public String getInstitutionSession() {
        return credentials != null ? credentials.getInstitutionSession() : "";
    }

    public HashSet<String> getLastUsers() {
        return lastUsers;
    }

    /**
     * Same folder as the real avatar with a "_tmp" suffix, for example "42_tmp.png", so a picked
     * image can be previewed before acceptTmpAvatar replaces the real one.
     */
    public String getTmpAvatarFullPath() {
        return credentials != null ? avatarPath + '/' + credentials.getUserId() + "_tmp.png" : null;
    }

    public String getUserId() {
        return credentials != null ? credentials.getUserId() : "";
    }

    /**
     * Rebuilds the login response object from the JSON and class name kept in the current
     * credentials; it is null when there are none.
     */
    public Object getUserInfos() {
        return getUserInfosFromCredentials(null);
    }

    public String getUserToken() {
        if (credentials == null) {
            return null;
        }
        return credentials.getToken();
    }

    public String getWatermark() {
        if (credentials == null || credentials.getWatermark() == null) {
            return null;
        }

        return credentials.getWatermark();
    }

    public ArrayList<Workspace> getWorkspaces(Context context){
        return  getUserDatabase().loadLastLoggedUser(context).getWorkspaces();
    }

    public boolean hasAvatar() {
        // Treats a null avatar, an empty one or the literal "undefined" as no avatar.
        return credentials != null && credentials.getAvatar() != null && !credentials.getAvatar().equals("undefined") && !credentials.getAvatar().isEmpty();
    }

    public boolean hasLoggedUser(Context context) {

        return checkCredentialsValidity(context) == CredentialsValidity.VALID;
    }

    /**
     * The order matters: the avatar folder and recent-users set are set first, then the stored
     * credentials are restored, and only then can validity be checked. Expired credentials are
     * logged out at once; otherwise, when a context is given, the profile is refreshed and filters
     * may be loaded.
     */
    public void init(Context context, int tokenValidityPeriod) {
        avatarPath = ContentManager.getInstance().getAvatarPath();
        if (avatarPath != null) {
            File tmpAvatarFolder = new File(avatarPath);
            if (!tmpAvatarFolder.exists()) {
                tmpAvatarFolder.mkdirs();
            }
        }
        IDatabaseUserPreferences lastUserDatabase = (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");
        lastUsers = lastUserDatabase.getLastUsers();

        this.tokenValidityPeriod = tokenValidityPeriod;
        
        restoreCredentials(context);

        if (checkCredentialsValidity(context) == CredentialsValidity.EXPIRED) {
            internalLogout(context);
        } else if (context != null) {
            refreshUserInfos(context);
            if(needFilters) {
                loadFilters();
            }
        }
    }

    /**
     * Runs the listener and publishes the logout event while credentials are still set, because
     * getUserId returns "" once credentials are cleared. After that, all stored logged users are
     * removed.
     */
    public void internalLogout(Context context) {
        if (listener != null) {
            listener.onLogout(context);
        }
        EventsManager.getInstance().publishLogoutEvent(getUserId());
        if (getUserDatabase() != null) {
            getUserDatabase().deleteAllLoggedUsers(context);
        }
        credentials = null;
    }

    public boolean isSSOSession() {
        if (credentials == null || StringUtils.isBlank(credentials.getSso())) {
            return false;
        }

        return true;
    }

    /**
     * Requires a logged-in user: getAvatarFullPath is null otherwise, and new File(null) throws
     * NullPointerException.
     */
    public Bitmap loadAvatar() {
        File avatarFile = new File(getAvatarFullPath());
        return avatarFile.exists() ? BitmapFactory.decodeFile(getAvatarFullPath()) : null;
    }

    public Bitmap loadTmpAvatar() {
        File avatarFile = new File(getTmpAvatarFullPath());
        return avatarFile.exists() ? BitmapFactory.decodeFile(getTmpAvatarFullPath()) : null;
    }

    /**
     * Always starts from new credentials, so the null guard in updateCredentials passes. The class
     * name and JSON must be stored before fillDisplayNameIfBlank, which rebuilds the login
     * response from them.
     */
    public void login(Context context, String ssoName, Object userInfos) {
        credentials = new UserCredentials();
        credentials.setSso(ssoName);
        updateCredentials(userInfos);
        credentials.setClazz(userInfos.getClass().getName());
        credentials.setUserInfos(new Gson().toJson(userInfos));
        fillDisplayNameIfBlank();
        saveCredentials();

        if(context != null) {
            refreshUserInfos(context);
        }

        // Adds an entry with the user id and current time to the login history; it is skipped when
        // no context is given, like the profile refresh.
        LoginHistory loginHistory = new LoginHistory();
        loginHistory.setLogin(credentials.getUserId());
        loginHistory.setDate(new Date());
        if(context != null) {
            getUserDatabase().saveLoginHistory(context, loginHistory);
        }
        if(needFilters) {
            loadFilters();
        }
    }


    /**
     * Requests fresh profile data only for V2-style sessions (Distrib, LMS, or V2 with a session
     * value) and only while connected; in every other case the callback is never called.
     */
    public void loadUserInfos(APICallback<APILoginResponseV2> callback) {
        Object userInfos = getUserInfos();
        boolean isV2 = userInfos instanceof APILoginResponseDistrib || userInfos instanceof APILoginResponseLMS || (userInfos instanceof APILoginResponseV2 && ((APILoginResponseV2) userInfos).session != null);

        if (isV2 && ConnectivityService.isConnected()) {
            APIServiceV2 api = ((APIServiceV2) APIManager.getAPI("v2"));
            if (api != null) {
                api.getUserInfos(getUserToken(), getUserId(), callback);
            } else if (callback != null) {
                callback.onError(new APIError(0, "API not found"));
            }
        }
    }

    /**
     * Does nothing when no one is logged in. With a v2 API, local logout and navigation to the
     * "login" view happen only in the success callback, which casts the context to Activity.
     * Without that API, it logs out locally and does not navigate.
     */
    public void logout(Context context) {
        if (credentials != null) {
             APIServiceV2 api = (APIServiceV2) APIManager.getAPI("v2");
             if(api != null){
                 api.logout(getUserToken(),new APICallback<Void>() {
                     @Override
                     public void onSuccess(APIResponse<?> response) {
                         internalLogout(context);
                         WorkflowManager.getInstance().displayView((Activity) context, "login", true);                    }

                     @Override
                     public void onError(APIError error) {

                     }
                 });
             }else{
                 internalLogout(context);
             }
        }
    }

    public boolean needDisplayUserTokenExpiredMessage() {
        return displayTokenExpiredMessage;
    }

    public void saveAvatar(Bitmap avatar) {
        ImageUtils.saveBitmap(new File(getAvatarFullPath()), avatar);
    }

    /**
     * Writes the current credentials as the last-logged user and posts UserProfileUpdateEvent so
     * that listeners can redraw profile data.
     */
    public void saveCredentials() {
        getUserDatabase().saveLastLoggedUser(credentials);
        EventsManager.getEventBus().post(new UserProfileUpdateEvent());
    }

    public void saveTmpAvatar(Bitmap avatar) {
        // Scales the image to fit within 512×512 before writing it to the temporary path.
        ImageUtils.saveBitmap(new File(getTmpAvatarFullPath()), ImageUtils.scaleBitmapAndKeepRation(avatar, 512, 512));
    }

    /**
     * The local variable hides the field: this changes the stored record only, so the in-memory
     * credentials keep their old workspace until they are loaded again.
     */
    public void setCurrentWorkspace(Context context, Workspace ws ){
        UserCredentials credentials = getUserDatabase().loadLastLoggedUser(context);
        credentials.setWorkspace(ws);
        getUserDatabase().saveLastLoggedUser(credentials);


    }

    public void setListener(IUsersManagerListener listener) {
        this.listener = listener;
    }

    public void setTokenValidityPeriod(int tokenValidityPeriod) {
        this.tokenValidityPeriod = tokenValidityPeriod;
    }

    public void updateAvatarCacheId() {
        avatarCacheId = new Date().getTime();
    }

    /**
     * Copies the fields of a known login response type into the current credentials; any type not
     * listed changes only the date. A field found null keeps its earlier value.
     */
    public void updateCredentials(Object userInfos) {
        if(credentials == null) {
            return;
        }

        String sessionToken = null;
        String userId = null;
        String displayName = null;
        String avatar = null;
        String email = null;
        String institutionId = null;
        String watermark = null;
        String institutionSession = null;

        if (userInfos instanceof APILoginResponseDistrib) {
            APILoginResponseDistrib distrib = (APILoginResponseDistrib) userInfos;
            sessionToken = distrib.getSession();
            userId = distrib.getId();
            displayName = distrib.identity;
            email = distrib.email;
            if (StringUtils.isBlank(displayName)) {
                displayName = email;
            }
        } else if (userInfos instanceof APILoginResponseLMS) {
            APILoginResponseLMS lms = (APILoginResponseLMS) userInfos;
            sessionToken = lms.getSession();
            userId = lms.id;
            displayName = lms.identity;
            email = lms.email;
            institutionId = lms.getInstitutionId();
            institutionSession = lms.getInstitutionSession();
        } else if (userInfos instanceof APILoginResponseV2) {
            APILoginResponseV2 login2 = (APILoginResponseV2) userInfos;
            // The token is taken from the first non-null source in this order: session, then
            // token, then the first institution's session.
            sessionToken = login2.session;
            if (sessionToken == null) {
                sessionToken = login2.token;
            }
            if (sessionToken == null && login2.institutions.size() > 0) {
                sessionToken = login2.institutions.get(0).getSession();
            }

            // Uses new_id when present; otherwise the numeric id becomes its decimal string, for
            // example 17 becomes "17".
            userId = login2.new_id;
            if (userId == null) {
                userId = Integer.toString(login2.id.intValue());
            }

            // Joins first and last name with a space, for example "Ana" and "Ruiz" give "Ana
            // Ruiz". When both are empty, it falls back to username, then email.
            String name = "";
            if (login2.firstname != null && !login2.firstname.isEmpty()) {
                name = login2.firstname;
            }
            if (login2.lastname != null && !login2.lastname.isEmpty()) {
                name += " " + login2.lastname;
            }
            if (name.isEmpty()) {
                if (login2.username != null) {
                    name = login2.username;
                } else if (login2.email != null) {
                    name = login2.email;
                }
            }
            displayName = name;

            institutionId = login2 .institution_id;
            email = login2.email;
            watermark = login2.watermark;
        } else if (userInfos instanceof APILoginResponseV1) {
            APILoginResponseV1 login1 = (APILoginResponseV1) userInfos;
            sessionToken = login1.token;
            userId = Integer.toString(login1.id.intValue());

            String name = "";
            if (login1.firstname != null && !login1.firstname.isEmpty()) {
                name = login1.firstname;
            }
            if (login1.lastname != null && !login1.lastname.isEmpty()) {
                name += " " + login1.lastname;
            }
            if (name.isEmpty() && login1.username != null) {
                name = login1.username;
            }
            displayName = name;
        } else if (userInfos instanceof APIUserInfos) {
            APIUserInfos user = (APIUserInfos) userInfos;
            userId = user.id;
            displayName = user.identity;
            email = user.email;
            avatar = user.avatar;
            institutionId = user.institution_id;
            watermark = user.watermark;
        }


        if (sessionToken != null) {
            credentials.setToken(sessionToken);
        }
        if (userId != null) {
            credentials.setUserId(userId);
        }
        if (displayName != null) {
            credentials.setDisplayName(displayName);
        }
        if (institutionId != null) {
            credentials.setInstitutionId(institutionId);
        }
        if (institutionSession != null) {
            credentials.setInstitutionSession(institutionSession);
        }
        if (avatar != null) {
            credentials.setAvatar(avatar);
        }
        if (email != null) {
            credentials.setEmail(email);
        }
        if (watermark != null) {
            credentials.setWatermark(watermark);
        }
        // Always resets the date, which restarts the token lifetime window that
        // checkCredentialsValidity measures.
        credentials.setDate(new Date());
    }

    /**
     * Loads the last-logged user from the database and saves it back if the display name was
     * filled or the LMS institution data was added.
     */
    private void restoreCredentials(Context context) {
        credentials = getUserDatabase().loadLastLoggedUser(context);
         boolean needUpdate = fillDisplayNameIfBlank();

        Object userInfos = getUserInfos();
        if (userInfos instanceof APILoginResponseLMS) {
            // Stored LMS credentials may lack the institution session data
            APILoginResponseLMS lms = (APILoginResponseLMS) userInfos;
            if (getInstitutionId() == null) {
                credentials.setInstitutionId(lms.getInstitutionId());
                credentials.setInstitutionSession(lms.getInstitutionSession());
                needUpdate = true;
            }
        }

        if(needUpdate) {
            getUserDatabase().saveLastLoggedUser(credentials);
        }
    }

    /**
     * With a lifetime of 0, credentials are valid unless their SSO is OpenID and the stored auth
     * state is not authorized. With a positive lifetime, expiry is the credentials date plus that
     * many hours; for example, a date of 10:00 with 24 gives 10:00 the next day, and any later
     * time is EXPIRED.
     */
    private CredentialsValidity checkCredentialsValidity(Context context) {
        if (credentials != null) {
            if(tokenValidityPeriod == 0) {
                if(credentials.getSso() != null) {
                    ISSOManager sso = SSOManagers.getSSOByName(credentials.getSso());
                    if (sso != null && sso.isOpenID()) {
                        if (!AuthStateManager.getInstance(context).getCurrent().isAuthorized()) {
                            return CredentialsValidity.NOCREDENTIALS;
                        }
                    }
                }
                return CredentialsValidity.VALID;
            } else if(tokenValidityPeriod > 0){
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(credentials.getDate());
                calendar.add(Calendar.HOUR_OF_DAY, tokenValidityPeriod);
                Date expirationDate = calendar.getTime();
                return  new Date().before(expirationDate) ? CredentialsValidity.VALID : CredentialsValidity.EXPIRED;
            }
        }

        return CredentialsValidity.NOCREDENTIALS;
    }

    /**
     * Checked by init and login to decide whether to call loadFilters after a session is set up.
     */
    public boolean needFilters = true;
    private void refreshUserInfos(Context context) {

        // Success writes the response into the credentials and saves them; failure goes to
        // onUserInfosError.
        loadUserInfos(new APICallback<APILoginResponseV2>() {
            @Override
            public void onSuccess(APIResponse<?> response) {
                updateUserFromResponse(context, response);
            }

            @Override
            public void onError(APIError error) {
                onUserInfosError(error);
            }
        });

    }



    /**
     * Returns false only when there are no credentials, or when the name is blank and no login
     * response can be rebuilt; otherwise it returns true, even when the name was already set. A
     * login or identity is used as it is. Without one, it combines first and last name, then falls
     * back to email; for example, an empty first name with "Ruiz" gives "Ruiz".
     */
    private boolean fillDisplayNameIfBlank() {
        if (credentials == null) {
            return false;
        }

        if (StringUtils.isBlank(credentials.getDisplayName())) {
            Object userInfos = getUserInfos();
            if (userInfos == null) {
                return false;
            }

            String login = null;
            String firstname = null;
            String lastname = null;
            String email = null;
            if (userInfos instanceof APILoginResponseV1) {
                APILoginResponseV1 login1 = (APILoginResponseV1) userInfos;
                login = login1.username;
                firstname = login1.firstname;
                lastname = login1.lastname;
            } else if (userInfos instanceof APILoginResponseV2) {
                APILoginResponseV2 login2 = (APILoginResponseV2) userInfos;
                login = login2.username;
                firstname = login2.firstname;
                lastname = login2.lastname;
                email = login2.email;
            } else if (userInfos instanceof APILoginResponseDistrib) {
                APILoginResponseDistrib loginResponseDistrib = (APILoginResponseDistrib) userInfos;
                email = loginResponseDistrib.email;
                login = loginResponseDistrib.identity;
            } else if (userInfos instanceof APILoginResponseLMS) {
                APILoginResponseLMS loginResponseLMS = (APILoginResponseLMS) userInfos;
                email = loginResponseLMS.email;
                login = loginResponseLMS.identity;
            }

            if (cachedUserInfos != null){
                email    = cachedUserInfos.email;
                login = cachedUserInfos.identity;
            }
            if (StringUtils.isBlank(login)) {
                if (StringUtils.isBlank(firstname)) {
                    firstname = "";
                }

                if (!StringUtils.isBlank(lastname)) {
                    login = firstname + (firstname.isEmpty() ? "" : " ") + lastname;
                }   else {
                    login = firstname;
                }

                if (login.isEmpty() && email != null) {
                    login = email;
                }
            }
            credentials.setDisplayName(login);
        }
        return true;
    }

    /**
     * Passing null means the current credentials are used. An unknown stored class name prints the
     * stack trace and returns null instead of throwing.
     */
    private Object getUserInfosFromCredentials(UserCredentials credentials) {

        if (credentials == null) {
            credentials = getCurrentCredentials();
        }
        if (credentials == null) {
            return null;
        } else {
            try {
                return new Gson().fromJson(credentials.getUserInfos(), Class.forName(credentials.getClazz()));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void onUserInfosError(APIError error) {
    }

    /**
     * Treats the response as APILoginResponseV2 and returns early if logged out while the request
     * was in flight. The name fallback order is first plus last name, then username, identity and
     * email. Email is overwritten even when null. The avatar is downloaded in the background and
     * saved when ready, while the credentials are saved right away.
     */
    private void updateUserFromResponse(Context context, APIResponse response) {
        if (credentials == null) {
            return;
        }
        APILoginResponseV2 loginResponse =  ((APILoginResponseV2) response.getResponse());

        if(loginResponse.watermark != null) {
            credentials.setWatermark(loginResponse.watermark);
        }

        if (loginResponse.avatar != null) {
            credentials.setAvatar(loginResponse.avatar);
        }
        String name = "";
        if (loginResponse.firstname != null && !loginResponse.firstname.isEmpty()) {
            name = loginResponse.firstname;
        }
        if (loginResponse.lastname != null && !loginResponse.lastname.isEmpty()) {
            name += " " + loginResponse.lastname;
        }
        if (name.isEmpty()) {
            if (loginResponse.username != null) {
                name = loginResponse.username;
            } else if (loginResponse.identity != null) {
                name = loginResponse.identity;
            } else if (loginResponse.email != null) {
                name = loginResponse.email;
            }
        }
        credentials.setDisplayName(name);
        credentials.setEmail(loginResponse.email);


        String avatarURL = loginResponse.avatar;
        if (avatarURL != null && !avatarURL.equals("undefined")) {

            // The cache id signature ties Glide's cached bitmap to avatarCacheId, so a new id
            // makes Glide fetch again.
            Glide.with(context)
                    .asBitmap()
                    .load(avatarURL)
                    .signature(new ObjectKey(getAvatarCacheId()))
                    .into(new SimpleTarget<Bitmap>() {
                              @Override
                              public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                  saveAvatar(resource);
                              }
                          }

                    );

        } else if(!getAvatarFullPath().isEmpty() ) {
            // If no avatar, delete old one
            deleteAvatar();
        }

        // Records the last accepted conditions version from the response before the credentials
        // are saved.
        TermsAndConditionsManager.getInstance().setLastVersionAccepted(loginResponse.getLastConditionAccepted());

        saveCredentials();
    }
}
