/*
 * Drives one row of the content-update list by inflating it, showing a book's cover, title and
 * version/date line, and turning one button plus a circular progress view into update, cancel,
 * installing or open controls. bind stores the book and registers the holder on the event bus
 * once. After that, download events only redraw the button, while an installation-end event
 * rebinds with the book fetched fresh from ContentManager. getButtonState derives the state from
 * the bound book on every call, and both refreshButton and onClick switch on it, so bind must run
 * before either. An Update click is handed to the activity's onUpdate, and updateBook is what
 * actually requests the update.
 */
package com.talmelin.core.ui.contentupdate;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talmelin.core.R;
import com.talmelin.core.analytics.events.AnalyticsEventBook;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.events.download.DownloadEvent;
import com.talmelin.core.events.installation.InstallationEndEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.DownloadManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.services.ConnectivityService;
import com.talmelin.core.ui.Utils;
import com.talmelin.core.ui.reader.ReaderActivity;
import com.talmelin.core.ui.widgets.GtUI.GtButton;
import com.talmelin.core.ui.widgets.GtUI.GtTextView;
import com.talmelin.core.ui.widgets.circleprogressview.CircleProgressView;
import com.talmelin.core.ui.widgets.circleprogressview.TextMode;
import com.talmelin.core.utils.ImageUtils;
import com.talmelin.core.utils.StringUtils;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateBookItemHolder implements View.OnClickListener {

    /**
     * Signature for receiving the holder whose Update button was pressed.
     */
    public interface IUpdateBookListener {
        void onUpdate(UpdateBookItemHolder holder);
    }
    /**
     * Button states; they are recomputed from the book by getButtonState each time rather than
     * stored in a field.
     */
    private final static int STATE_NONE = 0;
    private final static int STATE_UPDATING = 1;
    private final static int STATE_DOWNLOADING = 2;
    private final static int STATE_INSTALLING = 3;
    private final static int STATE_DONE = 4;

    private Book book;

    private UpdatesActivityGeneric activity;
    private View view;
    private final ImageView cover;
    private final GtTextView title;
    private final GtTextView updateVersion;
    private final GtButton updateButton;

    private final CircleProgressView progressCircle;
    private View progressBarBg;

    /**
     * The row is inflated without a parent, so its layout params are set here explicitly: full
     * width, with height wrapping the content. Localization runs last, over the whole inflated row
     * once every child view has been looked up.
     */
    public UpdateBookItemHolder(UpdatesActivityGeneric activity, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.update_content_list_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        this.activity = activity;
        this.view = view;

        this.cover = this.view.findViewById(R.id.cover);
        this.title = this.view.findViewById(R.id.title);
        this.updateVersion = this.view.findViewById(R.id.update_version);
        this.updateButton = this.view.findViewById(R.id.update);
        this.progressCircle = this.view.findViewById(R.id.progressDownload);
        this.progressBarBg = this.view.findViewById(R.id.progressBarBg);
        this.updateButton.setOnClickListener(this);

        LocalizationManager.getInstance().localizeView(this.view);
    }

    /**
     * Update info takes precedence over installed status. An installed book whose update is
     * downloading gives STATE_DOWNLOADING, and an update that is neither downloading nor
     * installing gives STATE_UPDATING. Only a book with no update object falls back to STATE_DONE
     * when installed, otherwise STATE_NONE.
     */
    private int getButtonState() {
        if (book.getUpdateAvailable() != null) {
            if (book.getUpdateAvailable().isDownloading())
                return STATE_DOWNLOADING;
            else if (book.getUpdateAvailable().isInstalling())
                return STATE_INSTALLING;
            return STATE_UPDATING;
        }
        else if (book.isInstalled())
            return STATE_DONE;

        return STATE_NONE;
    }

    /**
     * The analytics event is posted and the reader launched only when the reader engine reports
     * the book as opened; on failure nothing happens.
     */
    private void openBook() {
        if (ReaderEngine.getInstance().openBook(book.getId(), false)) {
            // Post Analytics
            EventsManager.getEventBus().post(new AnalyticsEventBook(AnalyticsEventBook.From.update, AnalyticsEventBook.Action.opened, book));
            ReaderActivity.launch(activity);
        }
    }

    private void refreshButton() {
        switch (getButtonState()) {
            // STATE_NONE leaves the button and progress views exactly as they were.
            case STATE_NONE:

                break;
            case STATE_DONE:
                this.progressBarBg.setVisibility(View.GONE);
                this.progressCircle.setVisibility(View.GONE);

                this.updateButton.setText(LocalizationManager.getInstance().translateString("GT_CONTENT_OPEN_BUTTON"));
                this.updateButton.setType(2);
                this.updateButton.setEnabled(true);
                this.updateButton.setOnClickListener(this);
                break;
            case STATE_UPDATING:
                this.updateButton.setType(0);
                this.updateButton.setText(LocalizationManager.getInstance().translateString("GT_UPDATE"));
                this.updateButton.setEnabled(true);
                this.updateButton.setOnClickListener(this);
                this.progressBarBg.setVisibility(View.GONE);
                this.progressCircle.setVisibility(View.GONE);
                break;
            // The button stays labelled Cancel while the circle shows the update's download
            // progress as a value against the maximum of 100 set in setPrimaryColor.
            case STATE_DOWNLOADING:
                this.updateButton.setType(0);
                this.updateButton.setText(LocalizationManager.getInstance().translateString("GT_CANCEL"));
                this.progressBarBg.setVisibility(View.VISIBLE);
                this.progressCircle.setVisibility(View.VISIBLE);
                this.progressCircle.stopSpinning();
                this.progressCircle.setTextMode(TextMode.VALUE);
                this.progressCircle.setUnitVisible(true);
                this.progressCircle.setValue(this.book.getUpdateAvailable().getDownloadProgress());
                break;
            // Installation progress has no value, so the circle spins without text and the
            // disabled button shows the installation message.
            case STATE_INSTALLING:
                this.updateButton.setType(2);
                this.updateButton.setText(LocalizationManager.getInstance().translateString("GT_CONTENT_INSTALLATION_MSG"));
                this.updateButton.setEnabled(false);
                this.progressBarBg.setVisibility(View.VISIBLE);
                this.progressCircle.setVisibility(View.VISIBLE);
                this.progressCircle.spin();
                this.progressCircle.setShowTextWhileSpinning(false);
                this.progressCircle.setUnitVisible(false);
                break;
        }
    }

    /**
     * Rebinding is allowed. The registration check keeps the holder subscribed only once when bind
     * is called again, as the installation-end handler does.
     */
    public void bind(Book book) {
        this.book = book;

        ImageUtils.asyncLoadImageIntoImageView(activity, ContentManager.getInstance().getCover(book), cover, R.drawable.default_cover_book);

        title.setText(this.book.getHtmlTitle());

        // prepare date format for version update date
        SimpleDateFormat sdfDate = new SimpleDateFormat(LocalizationManager.getInstance().translateString("GT_UPDATE_DATE_FORMAT"), LocalizationManager.getInstance().getCurrentLocale());

        // format exportdate string
        String exportDate = "";
        // The line describes the pending update when there is one, otherwise the installed book.
        // For example, version 3 with a null export date reads as the translated label, then " 3 -
        // " with nothing after the dash.
        if (book.getUpdateAvailable() != null) {
            if (this.book.getUpdateAvailable().getExportDate() != null)
                exportDate = sdfDate.format(book.getUpdateAvailable().getExportDate());
            updateVersion.setText(LocalizationManager.getInstance().translateString("GT_UPDATE_VERSION") + " " + book.getUpdateAvailable().getVersion() + " - " + exportDate);
        } else {
            if (this.book.getExportDate() != null)
                exportDate = sdfDate.format(book.getExportDate());
            updateVersion.setText(LocalizationManager.getInstance().translateString("GT_UPDATE_VERSION") + " " + book.getVersion() + " - " + exportDate);
        }

        if (!EventsManager.getEventBus().isRegistered(this))
            EventsManager.getEventBus().register(this);

        // The button is refreshed last, once the book field and the texts are set.
        refreshButton();
    }

    /**
     * The download is identified by the update's id, not the book's; with no update there is
     * nothing to cancel.
     */
    public void cancelUpdate() {
        if (this.book.getUpdateAvailable() != null)
            DownloadManager.getInstance().cancelDownload(book.getUpdateAvailable().getId());
    }

    public Book getBook() {
        return book;
    }

    public View getView() {
        return view;
    }

    /**
     * Clicks in the installing and none states do nothing; the Update state acts only when an
     * activity is attached.
     */
    @Override
    public void onClick(View v) {
        switch (getButtonState()) {
            case STATE_DONE:
                openBook();
                break;
            case STATE_UPDATING:
                if (activity != null)
                    activity.onUpdate(this);
                break;
            case STATE_DOWNLOADING:
                cancelUpdate();
                break;
        }

    }

    /**
     * Matched events only redraw the button, which reads the progress again from the bound book's
     * update object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadEvent event) {
        if (isForBook(event.getId())) {
            refreshButton();
        }
    }

    /**
     * When an installation ends, the book is reloaded from ContentManager and fully rebound, so
     * the title, version line and button reflect the installed content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InstallationEndEvent event) {
        if (isForBook(event.getId()))  {
            bind(ContentManager.getInstance().getBook(event.getId()));
        }
    }

    /**
     * Styles the progress ring with a 6dp rim in the theme's secondary color and a 4dp bar in the
     * given color. Values run 0 to 100 and are shown with a "%" unit in the theme's dark grey font
     * color. The same given color fills the background strip behind the progress.
     */
    public void setPrimaryColor(int color) {
        int fontColor = ConfigManager.getInstance().getConfigApp().theme.getTheme().fontDarkGrey.getValue();
        int secondaryColor = ConfigManager.getInstance().getConfigApp().theme.getTheme().secondaryColor.getValue();

        progressCircle.setRimWidth(Utils.dpToPx(activity, 6));
        progressCircle.setBarWidth(Utils.dpToPx(activity, 4));
        progressCircle.setAutoTextSize(true);
        progressCircle.setMaxValue(100f);
        progressCircle.setUnitVisible(true);
        progressCircle.setBarColor(color);
        progressCircle.setRimColor(secondaryColor);
        progressCircle.setFillCircleColor(-1593835521);
        progressCircle.setTextColor(fontColor);
        progressCircle.setUnitColor(fontColor);
        progressCircle.setUnit("%");

        this.progressBarBg.setBackgroundColor(color);
    }

    /**
     * Returns early when there is no pending update or it is already installed. With
     * checkConnectivity set and no network, only a toast is shown. Otherwise the update is
     * requested for the current user and this book's id, and progress then arrives through the
     * event handlers.
     */
    public void updateBook(boolean checkConnectivity) {
        // Check if needs update
        if (book.getUpdateAvailable() == null || book.getUpdateAvailable().isInstalled())
            return;

        if (checkConnectivity && !ConnectivityService.isConnected()) {
            // Display error message if no network available
            Toast.makeText(activity, StringUtils.getString("GT_ALERT_NETWORK_UNAVAILABLE_MSG"), Toast.LENGTH_LONG).show();
        }
        else
            ContentManager.getInstance().updateBook(UsersManager.getInstance().getUserId(), this.book.getId());

    }

    /**
     * An event concerns this row when its id matches either the book's id or its pending update's
     * id; before any bind, nothing matches.
     */
    private boolean isForBook(String id) {
        if (this.book == null)
            return  false;
        return this.book.getId().equals(id) || (this.book.getUpdateAvailable() != null && this.book.getUpdateAvailable().getId().equals(id));
    }
}
