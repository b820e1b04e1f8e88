/*
 * Turns reading activity into tracking records and hands them to an AnalyticsAPI singleton. Each
 * record is a JSON description with an "object" and a "result", sent through track together with a
 * verb such as "graded", "viewed", "listen", "search" or a user-input type name. Opening a page
 * adds it to the API's context, and closing it sends a timed "viewed" record and removes it again.
 * The contentMeta field holds the metadata of the current page or exercise: open events set it, a
 * book open or a page close clears it, and createTypedObject copies it into each typed object. A
 * book open updates the API's default properties, closing the current book flushes the API, and
 * login and logout set or clear the user details it holds.
 */
package com.talmelin.core.analytics.engines;

import android.content.Context;
import android.util.Log;

import com.talmelin.core.analytics.AnalyticsEngine;
import com.talmelin.core.analytics.AnalyticsEngineManager;
import com.talmelin.core.analytics.IAnalyticsEngine;
import com.talmelin.core.analytics.engines.lms.AnalyticsAPI;
import com.talmelin.core.analytics.events.AnalyticsEventBook;
import com.talmelin.core.analytics.events.AnalyticsEventCloseBook;
import com.talmelin.core.analytics.events.AnalyticsEventCloseExercise;
import com.talmelin.core.analytics.events.AnalyticsEventClosePage;
import com.talmelin.core.analytics.events.AnalyticsEventForgotPassword;
import com.talmelin.core.analytics.events.AnalyticsEventLanguageChanged;
import com.talmelin.core.analytics.events.AnalyticsEventListen;
import com.talmelin.core.analytics.events.AnalyticsEventOpenExercise;
import com.talmelin.core.analytics.events.AnalyticsEventOpenPage;
import com.talmelin.core.analytics.events.AnalyticsEventRegister;
import com.talmelin.core.analytics.events.AnalyticsEventSearch;
import com.talmelin.core.analytics.events.AnalyticsEventTermsAccepted;
import com.talmelin.core.analytics.events.AnalyticsEventUserInput;
import com.talmelin.core.events.login.LoginEvent;
import com.talmelin.core.events.login.LogoutEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.models.book.v2.ContentMetaObject;
import com.talmelin.core.utils.DateUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GtEngineAnalytics extends AnalyticsEngine implements IAnalyticsEngine {
	/**
	 * Fetched once in the constructor. While it is null, isInitialized is false and most handlers
	 * return at once.
	 */
	private AnalyticsAPI analyticsApi;
	/**
	 * Read by putContentMetas each time a typed object is built, so it must be set before the
	 * track call that should carry it.
	 */
	private ContentMetaObject contentMeta;
		
	public GtEngineAnalytics(final Context pContext) {
		super("GtEngineAnalytics");

		analyticsApi = AnalyticsAPI.getInstance(pContext);
	}
	
	/**
	 * Produces {"type","id","metas":{"value":...}}. A JSONException is only printed, and the
	 * partly filled object is still returned.
	 */
	private JSONObject createTypedObject(final String pType, final String pId) {
		JSONObject lObject = new JSONObject();
		try {
			lObject.put("type", pType);
			lObject.put("id", pId);
			putContentMetas(lObject);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lObject;
	}
	
	@Override
	public boolean isInitialized() {
		return analyticsApi != null;
	}

	@Override
	@Subscribe
	public void onBook(AnalyticsEventBook pAnalyticsEventBook) {
		if (!isInitialized()) {
			return;
		}
		// Only "opened" actions that carry content change anything. Every other book event is
		// ignored.
		if(pAnalyticsEventBook.getContent() != null) {
			if(pAnalyticsEventBook.getAction() == AnalyticsEventBook.Action.opened) {
				// Clears the previous book's metadata so it cannot leak into records for the new
				// book.
				setContentMeta(null);			
				// For assignments, mode 0 is sent as "training" and any other mode as
				// "evaluation". Plain books send only the app id and the project id.
				if(pAnalyticsEventBook.isAssignment()) {
					analyticsApi.updateDefaultProperties(ConfigManager.getInstance().getConfigApp().appStudio_id,
							AnalyticsEngineManager.getInstance().getAssignment().getId(),
							AnalyticsEngineManager.getInstance().getAssignment().getMode()==0? "training":"evaluation",
							AnalyticsEngineManager.getInstance().getAssignment().getGroups());
				}
				else
					analyticsApi.updateDefaultProperties(ConfigManager.getInstance().getConfigApp().appStudio_id, AnalyticsEngineManager.getInstance().getProjectId());
			}
		}
	}
	
	@Override
	public void log(String pLog) {
	}


	@Override
	public void onClose() {
	}

	@Override
	public void onCloseBook(AnalyticsEventCloseBook e) {
		
	}

	@Override
	public void onCloseCurrentBook() {
		if (!isInitialized()) {
			return;
		}
		// Closing the current book is the point where the API is told to flush what it has queued.
		analyticsApi.flush();
	}

	@Override
	public void onCloseCurrentExercise(AnalyticsEventCloseExercise pAnalyticsEventCloseExercise) {
		if (!isInitialized()) {
			return;
		}
		
		// A null event is ignored. The exercise, its book and its metas map are used without
		// checks. Metadata is looked up by page id in the book found by sharing id.
		if(pAnalyticsEventCloseExercise != null) {
			String lPageId = pAnalyticsEventCloseExercise.getExercise().getPageId();
			String lSharingId = pAnalyticsEventCloseExercise.getExercise().getSharingId();
			setContentMeta(ContentManager.getInstance().getBookForSharingId(lSharingId).getBooksMetas().get(lPageId));
			JSONObject lDescription = new JSONObject();
			try
			{
				// The quiz object's id is the manager's current page id rather than the exercise's
				// own page id.
				lDescription.put("object", createTypedObject("quiz", AnalyticsEngineManager.getInstance().getPageId()));
				// The params go in as their string form, not as nested JSON.
				lDescription.put("result", pAnalyticsEventCloseExercise.getParams().toString());
				analyticsApi.track("graded", null, lDescription);
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCloseCurrentPage() {
		if (!isInitialized()) {
			return;
		}

		// The start time is stored under "page" plus the current page id. If it was started at
		// 1000 ms and the page closes at 6000 ms, "duration" is 5000.
		long lStartTime = AnalyticsEngineManager.getInstance().getTimers().getStartTime("page", AnalyticsEngineManager.getInstance().getPageId());
		long lEndTime = System.currentTimeMillis();
		JSONObject lDescription = new JSONObject();
		JSONObject analyticsDatas = new JSONObject();
		try
		{
			analyticsDatas.put("started", DateUtils.msToISO8601DateTime(lStartTime));
			analyticsDatas.put("ended", DateUtils.msToISO8601DateTime(lEndTime));
			analyticsDatas.put("duration", (lEndTime - lStartTime));
			
			lDescription.put("object", createTypedObject("page", AnalyticsEngineManager.getInstance().getPageId()));
			lDescription.put("result", analyticsDatas);
			analyticsApi.track("viewed", null, lDescription);
			// Runs only when the track call is reached. If a JSONException is thrown earlier, the
			// page stays in the API's context.
			analyticsApi.removePageFromContext();
		} catch(JSONException e) {
			e.printStackTrace();
		}
		Log.d("GtEngineAnalytics", "closePage "+lDescription.toString());
		
		// Cleared after the record is built, so the next page does not inherit this page's
		// metadata.
		setContentMeta(null);
	}

	@Override
	public void onClosePage(AnalyticsEventClosePage pAnalyticsEventClosePage) {
		
	}

	@Override
	public void onForgotPassword(AnalyticsEventForgotPassword pAnalyticsEventForgotPassword) {
	}

	@Override
	public void onLanguageChanged(AnalyticsEventLanguageChanged pAnalyticsEventLanguageChanged) {
	}

	@Override
	public void onListen(final AnalyticsEventListen pAnalyticsEventListen) {
		if (!isInitialized()) {
			return;
		}

		JSONObject lDescription = new JSONObject();
		JSONObject analyticsDatas = new JSONObject();
		try {
			// The listen record is fixed as action/play. No field of the event is read.
			analyticsDatas.put("type", "action");
			analyticsDatas.put("value", "play");
			lDescription.put("object", analyticsDatas);
			lDescription.put("result", new JSONObject());
			analyticsApi.track("listen", null, lDescription);
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLogin(final LoginEvent pLoginEvent) {
		if (isInitialized()) {
			// Login copies the current user details into the API, and logout clears them with
			// null.
			analyticsApi.setLoginInfos(UsersManager.getInstance().getUserInfos());
		}
	}

	@Override
	public void onLogout(final LogoutEvent pLogoutEvent) {
		if (isInitialized()) {
			analyticsApi.setLoginInfos(null);
		}
	}

	@Override
	public void onOpenExercise(AnalyticsEventOpenExercise pAnalyticsEventOpenExercise) {
		// Only stores metadata, even when the API is missing. The exercise is tracked when it
		// closes.
		setContentMeta(pAnalyticsEventOpenExercise.getContentMetaObject());
	}

	@Override
	public void onOpenPage(AnalyticsEventOpenPage pAnalyticsEventOpenPage) {
		if (isInitialized()) {
			// The page position is its 1-based index in the book's spine. For example, the third
			// spine id gives 3, and a page missing from the spine gives -1+1 = 0.
			analyticsApi.addPageToContext(pAnalyticsEventOpenPage.pageId, AnalyticsEngineManager.getInstance().getBook().getSpineIds().indexOf(pAnalyticsEventOpenPage.pageId)+1,AnalyticsEngineManager.getInstance().getBook().getISBN());
		}
		// Set whether or not the API exists, so that later typed objects carry this page's metas.
		setContentMeta(pAnalyticsEventOpenPage.getContentMetaObject());
	}

	@Override
	public void onRegister(final AnalyticsEventRegister pAnalyticsEventRegister) {
	}

	@Override
	public void onScreenOff() {
	}

	@Override
	public void onScreenOn() {
	}

	@Override
	public void onSearch(AnalyticsEventSearch pAnalyticsEventSearch) {
		if (!isInitialized()) {
			return;
		}
		
		JSONObject lDescription = new JSONObject();
		JSONObject analyticsDatas = new JSONObject();
		try {
			analyticsDatas.put("type", "search_term");
			// The raw search terms become the object's value, and the result is left empty.
			analyticsDatas.put("value", pAnalyticsEventSearch.getSearchTerms());
			lDescription.put("object", analyticsDatas);
			lDescription.put("result", new JSONObject());
			analyticsApi.track("search", null, lDescription);
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTermsAccepted(AnalyticsEventTermsAccepted pAnalyticsEventTermsAccepted) {
	}

	@Override
	public void onUserInput(final AnalyticsEventUserInput pAnalyticsEventUserInput) {
		if (!isInitialized()) {
			return;
		}

		JSONObject lDescription = new JSONObject();
		try {				
			// The input type's enum name serves both as the object type and as the verb, and the
			// action name is passed as the second argument to track.
			lDescription.put("object", createTypedObject(pAnalyticsEventUserInput.type.name(), AnalyticsEngineManager.getInstance().getPageId()));
			lDescription.put("result", new JSONObject());
			
			analyticsApi.track(pAnalyticsEventUserInput.type.name(), pAnalyticsEventUserInput.action.name(), lDescription);
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	public void setEndPoint(final String pEndPoint) {
		if (isInitialized()) {
			// Only endpoints containing "hapi" are kept. For example, "base/hapi" becomes
			// "base/hapi/v2/statistics/events/batch", and any other value is replaced by an empty
			// string. The setting is static on AnalyticsAPI but is only made while this instance
			// is initialized.
			AnalyticsAPI.setEndPoint(pEndPoint.contains("hapi")?pEndPoint+"/v2/statistics/events/batch":"");
		}
	}
	
	private void putContentMetas(final JSONObject pJSONObject) throws JSONException {
		JSONObject lContentMetas = new JSONObject();
		// When no metadata is set, an empty array is sent, so "metas" is always present.
		lContentMetas.put("value", (contentMeta != null?contentMeta.getMetasJSONObject():new JSONArray()));
		pJSONObject.put("metas", lContentMetas);
	}
	
	/**
	 * Every change of the current metadata is also written to the debug log.
	 */
	private void setContentMeta(final ContentMetaObject pContentMeta) {
		contentMeta = pContentMeta;
		//DEBUG
		Log.d("GtEngineAnalytics", "setContentMeta "+(contentMeta != null?contentMeta.getMetasJSONObject().toString():"null"));
	}

	@Override
	public void recordException(Exception pE) {
	}

}
