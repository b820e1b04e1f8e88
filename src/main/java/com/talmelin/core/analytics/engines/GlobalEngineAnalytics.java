/*
 * Writes every analytics event the engine receives to the Android debug log under the tag
 * "GlobalEngineAnalytics", followed by the event's JSON form from a shared Gson instance. Events
 * that carry no payload log only their name. Nothing is sent anywhere or stored, and log, onClose
 * and recordException do nothing.
 */
package com.talmelin.core.analytics.engines;

import android.util.Log;

import com.google.gson.Gson;
import com.talmelin.core.analytics.AnalyticsEngine;
import com.talmelin.core.analytics.IAnalyticsEngine;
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

public class GlobalEngineAnalytics extends AnalyticsEngine implements IAnalyticsEngine {
	/**
	 * Created once in the constructor and reused for every event, so serialization needs no
	 * per-call setup.
	 */
	private Gson gson;
	
	public GlobalEngineAnalytics() {
		// The name given to the base engine matches the tag used in every Log.d call below.
		super("GlobalEngineAnalytics");

		gson = new Gson();
	}

	@Override
	public void onBook(AnalyticsEventBook pAnalyticsEventBook) {
		// Gson serializes the event's fields by reflection, so what appears in the log follows the
		// event class's fields and changes when they change.
		Log.d("GlobalEngineAnalytics", "onBook "+gson.toJson(pAnalyticsEventBook));
	}

	@Override
	public void log(String pLog) {
	}

	@Override
	public boolean isInitialized() {
		// There is no external client to wait for, so the engine reports itself ready
		// unconditionally.
		return true;
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onCloseBook(AnalyticsEventCloseBook pAnalyticsEventCloseBook) {
		Log.d("GlobalEngineAnalytics", "onCloseBook "+gson.toJson(pAnalyticsEventCloseBook));
	}

	@Override
	public void onCloseCurrentBook() {
		// This callback carries no event object, so only the callback name is logged.
		Log.d("GlobalEngineAnalytics", "onCloseCurrentBook");
	}

	@Override
	public void onCloseCurrentExercise(AnalyticsEventCloseExercise pAnalyticsEventCloseExercise) {
		Log.d("GlobalEngineAnalytics", "onCloseCurrentExercise "+gson.toJson(pAnalyticsEventCloseExercise));
	}

	@Override
	public void onCloseCurrentPage() {
		Log.d("GlobalEngineAnalytics", "onCloseCurrentPage");
	}

	@Override
	public void onCloseExercise(AnalyticsEventCloseExercise pAnalyticsEventCloseExercise) {
		Log.d("GlobalEngineAnalytics", "onCloseExercise "+gson.toJson(pAnalyticsEventCloseExercise));
	}

	@Override
	public void onClosePage(AnalyticsEventClosePage pAnalyticsEventClosePage) {
		Log.d("GlobalEngineAnalytics", "onClosePage "+gson.toJson(pAnalyticsEventClosePage));
	}

	@Override
	public void onForgotPassword(final AnalyticsEventForgotPassword pAnalyticsEventForgotPassword) {
		Log.d("GlobalEngineAnalytics", "onForgotPassword "+gson.toJson(pAnalyticsEventForgotPassword));
	}

	@Override
	public void onLanguageChanged(AnalyticsEventLanguageChanged pAnalyticsEventLanguageChanged) {
		Log.d("GlobalEngineAnalytics", "onLanguageChanged "+gson.toJson(pAnalyticsEventLanguageChanged));
	}

	@Override
	public void onListen(AnalyticsEventListen pAnalyticsEventListen) {
		Log.d("GlobalEngineAnalytics", "onListen "+gson.toJson(pAnalyticsEventListen));
	}

	@Override
	public void onLogin(final LoginEvent pLoginEvent) {
		// Gson also handles login events, which are not analytics event classes, because it needs
		// no common base type.
		Log.d("GlobalEngineAnalytics", "onOpenLogin "+gson.toJson(pLoginEvent));
	}

	@Override
	public void onLogout(final LogoutEvent pLogoutEvent) {
		Log.d("GlobalEngineAnalytics", "onLogout "+gson.toJson(pLogoutEvent));
	}

	@Override
	public void onOpenExercise(AnalyticsEventOpenExercise pAnalyticsEventOpenExercise) {
		Log.d("GlobalEngineAnalytics", "onOpenExercise "+gson.toJson(pAnalyticsEventOpenExercise));
	}

	@Override
	public void onOpenPage(AnalyticsEventOpenPage pAnalyticsEventOpenPage) {
		Log.d("GlobalEngineAnalytics", "onOpenPage "+gson.toJson(pAnalyticsEventOpenPage));
	}

	@Override
	public void onRegister(final AnalyticsEventRegister pAnalyticsEventRegister) {
		Log.d("GlobalEngineAnalytics", "onRegister "+gson.toJson(pAnalyticsEventRegister));
	}

	@Override
	public void onScreenOff() {
		// Screen on and off callbacks carry no payload either and log a bare name.
		Log.d("GlobalEngineAnalytics", "onScreenOff");
	}

	@Override
	public void onScreenOn() {
		Log.d("GlobalEngineAnalytics", "onScreenOn");
	}

	@Override
	public void onSearch(AnalyticsEventSearch pAnalyticsEventSearch) {
		Log.d("GlobalEngineAnalytics", "onSearch "+gson.toJson(pAnalyticsEventSearch));
	}

	@Override
	public void onTermsAccepted(AnalyticsEventTermsAccepted pAnalyticsEventTermsAccepted) {
		Log.d("GlobalEngineAnalytics", "onTermsAccepted "+gson.toJson(pAnalyticsEventTermsAccepted));
	}

	@Override
	public void onUserInput(AnalyticsEventUserInput pAnalyticsEventUserInput) {
		Log.d("GlobalEngineAnalytics", "onUserInput "+gson.toJson(pAnalyticsEventUserInput));
	}

	@Override
	public void recordException(Exception pE) {
	}

}
