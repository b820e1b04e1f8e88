/*
 * Contract for an analytics back end driven by AnalyticsEngineManager, which keys engines by name
 * and calls hooks only while isActive() returns true. Most hooks mirror a single bus event. The
 * onCloseCurrent… hooks are the manager's own close cascade.
 */
package com.talmelin.core.analytics;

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

public interface IAnalyticsEngine {

    /**
     * Used as the map key, so two engines with the same name cannot both be registered.
     */
    String getName();
    void setName(String name);

    /**
     * Checked before every forwarded call; an inactive engine stays registered but receives
     * nothing.
     */
    boolean isActive();
    void setActive(boolean active);

    boolean isInitialized();

    void onClose();

    void onScreenOff();
    void onScreenOn();

    void onBook(AnalyticsEventBook event);
    void onCloseBook(AnalyticsEventCloseBook event);

    /**
     * Called from the manager's closeBook after the page and exercise are closed, and before the
     * session fields are cleared.
     */
    void onCloseCurrentBook();
    void onClosePage(AnalyticsEventClosePage event);
    void onOpenPage(AnalyticsEventOpenPage event);

    /**
     * Called only for pages open longer than the configured minReadTime.
     */
    void onCloseCurrentPage();

    void onListen(AnalyticsEventListen event);

    void onOpenExercise(AnalyticsEventOpenExercise event);

    /**
     * Called only when an exercise closes through its event, not when it is dropped by a page
     * change.
     */
    void onCloseCurrentExercise(AnalyticsEventCloseExercise event);
    void onCloseExercise(AnalyticsEventCloseExercise event);

    void onRegister(AnalyticsEventRegister event);

    void onSearch(AnalyticsEventSearch event);

    void onUserInput(AnalyticsEventUserInput event);

    void onLogin(LoginEvent event);

    void onLogout(LogoutEvent event);

    void onForgotPassword(AnalyticsEventForgotPassword event);

    void recordException(Exception exception);

    void log(String s);

    void onTermsAccepted(AnalyticsEventTermsAccepted event);

    void onLanguageChanged(AnalyticsEventLanguageChanged event);
}
