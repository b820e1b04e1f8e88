/*
 * Builds the reader's sidebar. It inflates the layout, lets the ReaderEngine fill a generic slot,
 * then wires a back-to-library row, a cover header, a title and a table-of-contents list run by
 * TocManager. The host activity must implement OnSidebarFragmentInteractionListener. onAttach
 * stores it before onCreateView runs setupViews, which hands it to TocManager, so both row taps
 * and the back row reach the activity. Display options are read from the app and book
 * configuration on each call rather than cached.
 */
package com.talmelin.core.ui.reader.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talmelin.core.R;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.models.book.v1.BookTocEntry;
import com.talmelin.core.models.book.v1.ContentLink;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.models.book.v2.Content;
import com.talmelin.core.models.book.v2.HasContent;
import com.talmelin.core.ui.reader.sidebar.toc.TocManager;
import com.talmelin.core.utils.ColorUtils;
import com.talmelin.core.utils.HtmlUtils;
import com.talmelin.core.utils.ImageUtils;
import com.talmelin.core.utils.StringUtils;

public class SidebarGenericFragment extends Fragment {

    // FIELDS

    private OnSidebarFragmentInteractionListener listener;

    private LinearLayout layout;

    private LinearLayout topBackButton;
    private TextView backTitle;
    private RelativeLayout header;
    private ImageView backgroundCover;
    private ImageView cover;
    private TextView title;

    /**
     * Owns the list adapter and node lookups. It is created in setupViews, so selectContent,
     * selectContentLink and updateWithcontent need onCreateView to have run first.
     */
    private TocManager tocManager;

    // MANAGE TITLE

    private void updateTitle(HasContent content) {
        String resultTitle;
        if (ReaderEngine.getInstance().getBook().getFormat() == Book.BookFormat.EPUB3) {
            Book currentBook = ReaderEngine.getInstance().getBook();
            resultTitle = currentBook.getTitle();
        } else {
            if (content instanceof Book) {
                Book currentBook = (Book) content;
                resultTitle = currentBook.getTitle();
            } else {
                Content currentContent = (Content) content;
                if (currentContent.isPage()) {
                    resultTitle = currentContent.unitTitle();
                } else {
                    String variantLabel = currentContent.getVariantLabel();
                    String variantLabelNum = currentContent.getVariantLabelNum();
                    String variantComp = null;
                    if (variantLabel != null && !variantLabel.isEmpty() && variantLabelNum != null && !variantLabelNum.isEmpty()) {
                        variantComp = variantLabel + " " + variantLabelNum;
                    }
                    if (variantComp != null) {
                        resultTitle = variantComp + " - " + currentContent.getTitle();
                    } else {
                        resultTitle = currentContent.getTitle();
                    }
                }
            }
        }

        this.title.setText(HtmlUtils.fromHtml(resultTitle));
    }

    // GETTERS

    public Book getCurrentBook() {
        return ReaderEngine.getInstance().getBook();
    }

    public LinearLayout getLayout() {
        return this.layout;
    }

    /**
     * Anchors are shown only for reflowable books.
     */
    public boolean isAnchorsDisplayed() {
        return ReaderEngine.getInstance().getBook().getRendition() == Book.BookRendition.REFLOW;
    }

    public boolean isAnchorsExpanded() {
        return ReaderEngine.getInstance().getConfigBook().sidebar.page_always_expanded.getValue();
    }

    public boolean isSidebarHeaderDisplayed() {
        return ConfigManager.getInstance().getConfigApp().screens.reader.sidebar.display_header.getValue();
    }

    public boolean isThumbnailsDisplayed() {
        return ReaderEngine.getInstance().getConfigBook().sidebar.show_thumbnails.getValue();
    }

    public boolean isTitleDisplayed() {
        return ReaderEngine.getInstance().getConfigBook().sidebar.display_title.getValue();
    }

    // LIFECYCLE

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time, so a host without the callbacks is caught before any view or
        // TocManager is built.
        if (context instanceof OnSidebarFragmentInteractionListener) {
            this.listener = (OnSidebarFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSidebarFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.layout = (LinearLayout) inflater.inflate(R.layout.sidebar_generic_fragment,
                container, false);

        ViewGroup genericItem = this.layout.findViewById(R.id.generic_item);
        // The engine gets the activity and the generic slot to add its own content before the
        // remaining views are set up.
        ReaderEngine.getInstance().onSidebarInflate(this.getActivity(), genericItem);

        this.setupViews();

        return this.layout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onBackClicked checks for null, so a tap arriving after detach does nothing.
        this.listener = null;
    }

    // ACCESSORS

    public void resizeSidebarHeader(boolean isLandscapeMode) {
        // In landscape the cover is fixed at 120×150 dp. In portrait the cover is left alone, and
        // the title gets wrap-content width, full height and 10 dp left / 20 dp right margins. In
        // both cases the background cover is reloaded with a 0x99-alpha black overlay, passing
        // true for the last flag where setupViews passes false.
        if (isLandscapeMode) {
            int width = ImageUtils.pxFromDp(this.getContext(), 120);
            int height = ImageUtils.pxFromDp(this.getContext(), 150);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            this.cover.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(ImageUtils.pxFromDp(this.getContext(), 10),
                    ImageUtils.pxFromDp(this.getContext(), 0),
                    ImageUtils.pxFromDp(this.getContext(), 20),
                    ImageUtils.pxFromDp(this.getContext(), 0));
            this.title.setLayoutParams(layoutParams);
        }

        ImageUtils.asyncLoadImageIntoImageView(this.getContext(), ContentManager.getInstance().getCover(this.getCurrentBook()),
                this.backgroundCover, R.drawable.default_cover_book, Color.argb(0x99, 0, 0, 0), true, true);
    }

    public void selectContent(String currentPageId, String currentTarget) {
        this.tocManager.selectContent(currentPageId, currentTarget);
    }

    public void selectContentLink(String link, ContentLink contentLink) {
        this.tocManager.selectContentLink(link, contentLink);
    }

    /**
     * Rebuilds the list adapter and lookups from the engine's current book. It then sets the title
     * from the whole book, or hides the title when the book config turns titles off.
     */
    public void updateWithcontent(String link) {
        Book currentBook = this.getCurrentBook();
        this.tocManager.setBook(currentBook);

        if (this.isTitleDisplayed()) {
            this.updateTitle(this.getCurrentBook());
        } else {
            title.setVisibility(View.GONE);
        }
    }

    // SETUP METHODS

    private void setupViews() {
        // Order matters here. The title view must be found before updateWithcontent writes to it,
        // and TocManager.setView must precede setBook, which attaches the adapter to the
        // RecyclerView.
        this.topBackButton = this.layout.findViewById(R.id.sidebar_top_back_button);
        this.backTitle = this.layout.findViewById(R.id.item_back_title);

        this.backTitle.setText(StringUtils.getString("GT_TOC_BACK_TO_LIBRARY"));

        // When the app's top-bar description contains "home", the back row is hidden. Otherwise it
        // is shown on the sidebar background colour, with its label and home icon tinted in the
        // title colour.
        if (ConfigManager.getInstance().getConfigApp().screens.reader.topbar.desc.contains("home")) {
            this.topBackButton.setVisibility(View.GONE);
        } else {
            this.topBackButton.setVisibility(View.VISIBLE);
            this.topBackButton.setBackgroundColor(ReaderEngine.getInstance().getConfigBook().sidebar
                    .background_color.getValue());

            ImageView iconHome = this.layout.findViewById(R.id.item_home);
            int titleTextColor = ReaderEngine.getInstance().getConfigBook().sidebar.title_text_color.getValue();
            ColorUtils.applyFilterColor(iconHome.getDrawable(), titleTextColor);
            this.backTitle.setTextColor(titleTextColor);
        }

        // Registered in both branches; a GONE row receives no taps.
        this.topBackButton.setOnClickListener(v -> SidebarGenericFragment.this.onBackClicked(v));

        this.header = this.layout.findViewById(R.id.sidebar_header);

        if (this.isSidebarHeaderDisplayed()) {
            this.header.setVisibility(View.VISIBLE);
        } else {
            this.header.setVisibility(View.GONE);
        }

        this.backgroundCover = this.layout.findViewById(R.id.sidebar_background_cover);

        this.cover = this.layout.findViewById(R.id.sidebar_cover);

        // The same cover feeds the dimmed background and the foreground image. Glide shows the
        // default cover while loading and on failure, and fitCenter keeps the whole cover visible.
        ImageUtils.asyncLoadImageIntoImageView(this.getContext(), ContentManager.getInstance().getCover(this.getCurrentBook()),
                this.backgroundCover, R.drawable.default_cover_book, Color.argb(0x99, 0, 0, 0), true, false);

        Glide.with(this.getContext())
                .load(ContentManager.getInstance().getCover(this.getCurrentBook()))
                .fitCenter()
                .placeholder(R.drawable.default_cover_book)
                .error(R.drawable.default_cover_book)
                .into(this.cover);

        this.layout.setBackgroundColor(ReaderEngine.getInstance().getConfigBook().sidebar.background_color.getValue());

        this.title = this.layout.findViewById(R.id.sidebar_title_view);
        this.title.setTextColor(ReaderEngine.getInstance().getConfigBook().sidebar.title_text_color.getValue());

        RecyclerView recyclerView = this.layout.findViewById(R.id.sidebar_recycler_view);
        this.tocManager = new TocManager(this.getActivity(), this.listener, false);
        this.tocManager.setView(recyclerView);
        recyclerView.setVisibility(View.VISIBLE);
        // setBook runs here and again inside updateWithcontent. The final call highlights the
        // engine's last open page, and because no target is given, the page's own target is looked
        // up.
        tocManager.setBook(getCurrentBook());
        updateWithcontent(null);
        tocManager.selectContent(ReaderEngine.getInstance().getLastOpenPage().getPageId(),
            null);
    }

    // HELPER

    private void onBackClicked(View view) {
        if (this.listener != null) {
            this.listener.onSidebarGoToHome();
        }
    }

    // INTERACTION LISTENER

    public interface OnSidebarFragmentInteractionListener {

        /**
         * Sent when the back-to-library row is tapped.
         */
        void onSidebarGoToHome();

        /**
         * For sidebar-content rows. A tapped entry that is not a page sends its first child page
         * instead.
         */
        void onSidebarContentSelected(Content content);
        void onSidebarContentSelected(BookTocEntry content);
        void onSidebarContentLinkSelected(ContentLink contentLink, Content content);
    }
}
