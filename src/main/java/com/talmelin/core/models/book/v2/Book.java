/*
 * Models one book: its catalogue data, its purchase, download and install state, and its parsed
 * reading structure. A book is built from a store record, from a parsed structure plus content
 * metadata, or as a one-page book from a URL. setStructure does the heavy work. It turns raw
 * format strings into enums and rebuilds the v2 Content tree, then maps pages-list ids to content
 * paths and indexes pages by id and logical number. Last, it builds the cached spine and the
 * digital and physical page-number maps. setContentMetas must run before setStructure, because
 * setContents hands booksMetas to each new Content. Every per-page query reads the pagesById index
 * that setStructure fills.
 */
package com.talmelin.core.models.book.v2;

import android.text.Spanned;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.talmelin.core.apis.v2.statistics.APIStatisticsResponse;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.StatsManager;
import com.talmelin.core.models.book.v1.BookPage;
import com.talmelin.core.models.book.v1.BookStructure;
import com.talmelin.core.models.book.v1.BookTocEntry;
import com.talmelin.core.models.book.v1.ContentLink;
import com.talmelin.core.models.store.BookStore;
import com.talmelin.core.models.store.ContentStore;
import com.talmelin.core.utils.HtmlUtils;
import com.talmelin.core.utils.StringUtils;
import com.talmelin.core.utils.UrlUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("ALL")
public class Book extends HasContent implements Serializable {

    /**
     * Holds the instant zero milliseconds after the epoch.
     */
    public static final Date DATE_NOT_INITIALISED = new Date(0L);

    /**
     * Only id is set here; authors stays null, and every other field keeps its declared default
     * (version "1", link "", both progress values -1).
     */
    public Book(String id) {
        this.id = id;
    }

    /**
     * setStructure sets REFLOW or FIXED_LAYOUT only for the two epub3 format strings, and NORMAL
     * for every other format.
     */
    public enum BookRendition {
        NORMAL,
        FIXED_LAYOUT,
        REFLOW
    }

    /**
     * setStringFormat and getStringFormat convert these values to and from lowercase names such as
     * "pdf_html" and "unknow".
     */
    public enum BookFormat {
        UNKNOW,
        GT,
        EPUB3,
        PDF,
        PDF_HTML
    }

    /**
     * setStructure picks ALL when the structure gives no orientation or an unrecognised one.
     */
    public enum BookOrientation {
        PORTRAIT,
        LANDSCAPE,
        ALL
    }

    // Attributes
    private String id;
    private String projectId;
    private String storeId;
    private String title;
    private String subtitle;
    private ArrayList<String> authors;
    private float price;
    private String currency;
    private String localPrice;
    private String description;
    private String isbn;
    /**
     * Only a String link from the store is kept; any other link type leaves this empty.
     */
    private String link = "";
    private boolean abstractFlag;
    private boolean hasAbstractContent;
    private String coverFallback;
    /**
     * Set only by fromURl, as the number of pages collectPages finds.
     */
    private int contentCount;
    private Date exportDate;
    private BookFormat format;
    private BookOrientation orientation;
    private BookRendition rendition;
    /**
     * setStructure sets 2 for rendition "double" and 1 for anything else.
     */
    private int columns;
    private boolean bought;
    private String purchaseId;
    private String contentId;
    private String apiId;
    /**
     * Unzipped size from the store record, or 0 when the store gives none.
     */
    private long size;
    /**
     * Parsed as a float by compareVersion, so "1" and "1.0" compare equal.
     */
    private String version = "1";
    private String type;
    /**
     * May be null; getLicenseEndDate returns 0 in that case.
     */
    private Long licenseEndDate;

    protected Long mCreatedAt;
    protected Long mUpdatedAt;

    /**
     * A non-null value is what hasNewToc tests, and it switches setStructure to the pages-list
     * numbering branch.
     */
    public ArrayList<BookPage> mPagesList;
    public ArrayList<BookTocEntry> mTOC;

    private boolean installed;
    /**
     * A value of -1 means no install is in progress; isInstalling checks it, and setInstallation
     * resets it.
     */
    private int installationProgress = -1;
    private Date installationDate;

    Book updateAvailable;
    private String updateInfos;

    private boolean downloaded;
    /**
     * A value of -1 means no download is in progress; isDownloading checks it, and setDownloaded
     * resets it.
     */
    private int downloadProgress = -1;
    private boolean downloadCanceled;
    private Date importDate;
    private Date lastOpenDate;
    private boolean favorite;
    private String bookType;

    /**
     * Takes precedence over coverFallback in getCover, and setCover writes it.
     */
    private String coverOverride;

    private String lastOpenPage;
    private String lastOpenPageTitle;
    private String tocVersionName;
    private String assignmentId;
    private ArrayList<String> collections = new ArrayList<>();
    private SkuDetails skuDetails;

    private boolean unusedFlag = false;
    private String unusedText = "";

    /**
     * Final map, so setMetas replaces its entries rather than the map; in the store constructor,
     * project metas are copied after book metas and win on equal keys.
     */
    private final HashMap<String, Object> metas = new HashMap<>();

    private final ArrayList<Content> contents = new ArrayList<>();
    /**
     * Passed to every Content built in setContents; setContentMetas swaps in the meta object's own
     * map, not a copy.
     */
    private HashMap<String, ContentMetaObject> booksMetas = new HashMap<>();

    /**
     * Returns the live list, so callers' changes alter this book; it is filled only by the store
     * constructor.
     */
    public ArrayList<String> getContentIds() {
        Log.d("BOOK", "getContentIds " + contentIds.size() + " : " + title);
        return contentIds;
    }

    private ArrayList<String> contentIds = new ArrayList<>();

    public String getContentId() {
        return contentId;
    }

    /**
     * Null until getSpineIds first runs; after that the cached list is returned.
     */
    private ArrayList<String> spineIds = null;

    /**
     * Keyed by the exact, case-sensitive Content id; setStructure fills it from
     * collectPages(false) and never clears it.
     */
    private HashMap<String, com.talmelin.core.models.book.v2.Content> pagesById = new HashMap<>();
    /**
     * Maps a pages-list id (passthroughV1Id when present, otherwise pageId) to the path of the
     * content with the same extracted page key, only where the two differ.
     */
    private final HashMap<String, String> originalPageIds = new HashMap<>();
    /**
     * Joins pages-list entries to contents through the page key that UrlUtils extracts from their
     * URLs. Example: a content whose local path yields key "12" and whose path is "p12", and a
     * BookPage whose target also yields "12" with pageId "x", produce the mapping x -> p12.
     * Requires mPagesList to be non-null.
     */
    private void mapPageIds() {
        long start = System.currentTimeMillis();
        // Returns before the clear, so an empty pages list leaves any earlier mapping in place.
        if (mPagesList.size() == 0) {
            return;
        }

        originalPageIds.clear();
        // Page key -> content path; when two contents yield the same key, the later one in
        // collectPages order wins.
        HashMap<String, String> pages = new HashMap<>();

        for (Content content : collectPages(false)) {
            String contentPageNumber = UrlUtils.extractPageFromUrl(content.getLocalPath());
            pages.put(contentPageNumber, content.getPath());
        }

        // Entries whose key matches no content are skipped and get no mapping.
        for (BookPage bookPage : mPagesList) {
            String urlPageNumber = UrlUtils.extractPageFromUrl(bookPage.target);
            String originalPageId = pages.get(urlPageNumber);
            if (originalPageId != null) {
                // The passthrough v1 id, when present, is the key instead of pageId.
                if (bookPage.passthroughV1Id != null) {
                    if (!originalPageId.equals(bookPage.passthroughV1Id)) {
                        originalPageIds.put(bookPage.passthroughV1Id, originalPageId);
                    }
                } else {
                    if (!originalPageId.equals(bookPage.pageId)) {
                        originalPageIds.put(bookPage.pageId, originalPageId);
                    }
                }
            }
        }

        // Logs the number of mappings, then the elapsed milliseconds.
        Log.d("PassthroughV1", String.format("mapOriginalAndNewPageIds (%d pages): %d",
                originalPageIds.size(), System.currentTimeMillis() - start));
    }

    /**
     * Returns null when no mapping exists, including when the two ids already matched.
     */
    public String getOriginalPageIdIfNeeded(String pageId) {
        return originalPageIds.get(pageId);
    }


    // CREATOR
    public static Book fromURl(String url) {
        Book book = new Book("distant");
        book.format = BookFormat.GT;
        book.rendition = BookRendition.NORMAL;
        book.orientation = BookOrientation.ALL;
        book.columns = 1;
        book.title = "Test";
        book.subtitle = "";
        book.coverFallback = "";
        book.authors = new ArrayList<>();
        book.price = 0;
        book.currency = "";
        book.localPrice = "";
        book.description = "Distant Book";
        book.isbn = "";
        book.exportDate = new Date();
        book.contents.clear();

        Content content = new Content();
        content.mLocalPath = url;
        content.mPath = "";
        content.mDisplayed = true;
        content.mIsPage = true;
        content.mTitle = "";

        book.contents.add(content);

        // Counts the pages that collectPages finds under the single content just added.
        book.contentCount = book.collectPages(false).size();

        return book;
    }

    /**
     * Splits on commas with no trimming and appends to authors, which must already exist. Example:
     * "A, B" adds "A" and " B"; split drops trailing empty parts, so "A," adds only "A".
     */
    private void addAuthors(String author) {
        if (author.contains(",")) {
            String[] listAuthor = author.split(",");
            authors.addAll(Arrays.asList(listAuthor));
        } else {
            authors.add(author);
        }
    }

    /**
     * Builds a catalogue book from a store record; contentIds gets the store's content ids, and
     * the structure is attached later through setStructure.
     */
    public Book(ArrayList<String> collections2, BookStore bookStore) {
        setCreatedAt(bookStore.$created_at);
        setUpdatedAt(bookStore.$updated_at);
        id = bookStore.id;
        projectId = bookStore.project_id;
        contentId = bookStore.book_content_id;
        purchaseId = bookStore.getInAppPurchaseId();
        apiId = bookStore.getApiID();
        title = bookStore.title;
        subtitle = bookStore.subtitle;
        description = bookStore.description;
        importDate = new Date();
        collections = new ArrayList<>(collections2);
        // Billing details, when present, override the store's own price and currency.
        if (bookStore.skuDetails != null) {
            // Converts micros to units: 4990000 micros gives 4.99.
            price = bookStore.skuDetails.getOriginalPriceAmountMicros() / 1000000f;
            localPrice = bookStore.skuDetails.getPrice();
            currency = bookStore.skuDetails.getPriceCurrencyCode();
        } else {
            price = bookStore.price;
            currency = bookStore.currency;
            localPrice = "";
        }
        coverOverride = bookStore.cover;
        type = bookStore.format;
        bookType = bookStore.book_type;
        metas.clear();
        // A missing store version falls back to "1", which keeps compareVersion parsable.
        version = (bookStore.version != null) ? bookStore.version : "1";
        // Without an export date from the store, the time of import is used.
        if (bookStore.export_date != null) {
            exportDate = new Date(bookStore.export_date);
        } else {
            exportDate = new Date();
        }

        /*Misc*/
        if (bookStore.link instanceof String) {
            link = (String) bookStore.link;
        } else {
            link = "";
        }

        // Book metas are copied first and project metas second, so a project value replaces a book
        // value under the same key.
        if (bookStore.metas != null) {
            for (Map.Entry<String, Object> entry : bookStore.metas.value.entrySet()) {
                metas.put(entry.getKey(), entry.getValue());
            }
        }
        if (bookStore.project_metas != null) {
            for (Map.Entry<String, Object> pentry : bookStore.project_metas.value.entrySet()) {
                metas.put(pentry.getKey(), pentry.getValue());
            }
        }



        // Specific handling for author and authors (no norm)
        authors = new ArrayList<>();
        // Precedence is author, then authors, then the "Author(s)" meta, which may be a single
        // comma-separated string or a ready list; if none applies, the list stays empty.
        if (!StringUtils.isBlank(bookStore.author)) {
            addAuthors(bookStore.author);
        } else if (!StringUtils.isBlank(bookStore.authors)) {
            addAuthors(bookStore.authors);
        } else if (metas.get("Author(s)") != null) {
            Object value = metas.get("Author(s)");
            if (value instanceof String) {
                String a = (String) value;
                if (!a.isEmpty()) {
                    addAuthors(a);
                }
            } else if (value instanceof ArrayList) {
                ArrayList<String> alist = (ArrayList<String>) value;
                if (alist.size() > 0) {
                    authors.addAll(alist);
                }
            }
        }


        // Process Contents
        for (ContentStore c : bookStore.contents) {
            // Only ids are kept here; the contents themselves are not built from the store record.
            contentIds.add(c.id);
        }
        isbn = bookStore.isbn;
        skuDetails = bookStore.skuDetails;
        // A null unzipped size becomes 0.
        size = bookStore.unzipped_size != null ? bookStore.unzipped_size : 0;
        licenseEndDate = bookStore.licenseEndDate;

        Log.d("BOOK", "Book (" + contentIds.size() + ") : " + id + " " + title);
    }

    /**
     * setContentMetas runs first so that setStructure, through setContents, hands the loaded metas
     * to each new Content.
     */
    public Book(BookStructure bookStructure, BookContentMeta bookContentMeta) {
        setContentMetas(bookContentMeta);
        setStructure(bookStructure);
        id = bookStructure.book.meta.fullpath;
        projectId = id;
        title = bookStructure.book.meta.title;
        subtitle = bookStructure.book.meta.subtitle;
        authors = new ArrayList<>();
        if (bookStructure.book.meta.authors != null) {
            // The authors string is split on commas without trimming, and it wins over the single
            // author field.
            authors.addAll(Arrays.asList(bookStructure.book.meta.authors.split(",")));
        } else if (bookStructure.book.meta.author != null) {
            authors.add(bookStructure.book.meta.author);
        }
        // A price that does not parse becomes 0.
        try {
            price = Float.parseFloat(bookStructure.book.meta.price);
        } catch (NumberFormatException e) {
            price = 0;
        }
        currency = bookStructure.book.meta.currency;
        localPrice = "";
        description = bookStructure.book.meta.description;
        isbn = bookStructure.book.meta.isbn;
        // An empty export date gives null. Otherwise the "MM/dd/yyyy - HH:mm" pattern is tried in
        // the default locale and time zone, then a millisecond count. If both fail, exportDate
        // keeps its earlier value.
        if (bookStructure.book.meta.export_date.isEmpty()) {
            exportDate = null;
        } else {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy - HH:mm");
            try {
                exportDate = format.parse(bookStructure.book.meta.export_date);
            } catch (ParseException e) {
                try {
                    long miliseconds = Long.parseLong(bookStructure.book.meta.export_date);
                    exportDate = new Date(miliseconds);
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns false and leaves booksMetas unchanged on null; otherwise this book shares the meta
     * object's map.
     */
    public boolean setContentMetas(BookContentMeta bookContentMeta) {
        if (bookContentMeta == null) {
            return false;
        }
        booksMetas = bookContentMeta.mBooksMetas;
        return true;
    }

    /**
     * Returns false on null with nothing changed. Order matters: contents before the page index,
     * the pages list before mapPageIds, and both before getSpineIds and the page-number maps,
     * which read them.
     */
    public boolean setStructure(BookStructure bookStructure) {
        if (bookStructure == null) {
            return false;
        }

        tocVersionName = bookStructure.version;

        rendition = BookRendition.NORMAL;

        // "gt" and "html5" both give GT, and any unlisted string also falls back to GT.
        switch (bookStructure.book.meta.format) {
            case "gt":
            case "html5":
                format = BookFormat.GT;
                break;
            case "pdf-html5":
                format = BookFormat.PDF_HTML;
                break;
            case "epub3-reflowable":
                format = BookFormat.EPUB3;
                rendition = BookRendition.REFLOW;
                break;
            case "epub3-fixed-layout":
                format = BookFormat.EPUB3;
                rendition = BookRendition.FIXED_LAYOUT;
                break;
            case "pdf":
                format = BookFormat.PDF;
                break;
            default:
                format = BookFormat.GT;
        }
        if (bookStructure.book.meta.orientation == null) {
            orientation = BookOrientation.ALL;
        } else {
            switch (bookStructure.book.meta.orientation) {
                case "portrait":
                    orientation = BookOrientation.PORTRAIT;
                    break;
                case "landscape":
                    orientation = BookOrientation.LANDSCAPE;
                    break;
                default:
                    orientation = BookOrientation.ALL;
            }
        }
        // Only "double" gives two columns; this reads the rendition string, not the rendition
        // enum.
        switch (bookStructure.book.meta.rendition) {
            case "double":
                columns = 2;
                break;
            default:
                columns = 1;
        }
        coverFallback = bookStructure.book.meta.cover;
        // Replaces the whole content tree with fresh v2 Content objects.
        setContents(bookStructure.book.content);

        if (bookStructure.book.toc != null) {
            mTOC = bookStructure.book.toc;
        }

        if (bookStructure.book.pagesList != null) {
            mPagesList = bookStructure.book.pagesList;
            // Needs mPagesList and the new contents in place, because it reads both.
            mapPageIds();
        }

        // Populate pageById
        ArrayList<Content> contents = collectPages(false);
        // Logical page numbers are stored lowercased with Locale.ROOT; getPageByLogicalPageNumber
        // does not lowercase its argument, so only a lowercase argument finds them.
        for (Content pageContent : contents) {
            pagesById.put(pageContent.getId(), pageContent);
            if (pageContent.getLogicalPageNumber() != null) {
                mContentByLogicalPageNumber.put(pageContent.getLogicalPageNumber().toLowerCase(Locale.ROOT), pageContent);
            }
        }


        // Builds the spine now that the pages list and id mapping exist. Because the spine is
        // cached, a later setStructure call keeps the first spine.
        getSpineIds();

        numPageValues.clear();
        physicalPages.clear();
        digitalPages.clear();

        // Pages-list branch. Each entry is filed under its mapped id, lowercased. A "page" entry
        // sets the digital number; a "pagebreak" entry appends a physical number. Example:
        // pagebreak "iv" and page "5" on id "P1" give numPageValues["p1"] = {physical ["iv"],
        // digital "5"}.
        if (hasNewToc()) {
            for(BookPage page : mPagesList) {
                // The mapping is looked up by pageId only, not by passthroughV1Id.
                String pageId = originalPageIds.containsKey(page.pageId) ? originalPageIds.get(page.pageId) : page.pageId;
                NumPageValues numPageValue = numPageValues.get(pageId.toLowerCase(Locale.ROOT));
                if (numPageValue == null) {
                    numPageValue = new NumPageValues();
                    numPageValues.put(pageId.toLowerCase(Locale.ROOT), numPageValue);
                }
                switch (page.contentType) {
                    case "page":
                        numPageValue.digitalPageNumber = page.num;
                        // For a repeated digital number, the last entry wins.
                        digitalPages.put(page.num.toLowerCase(Locale.ROOT), page);
                        break;
                    case "pagebreak":
                        numPageValue.physicalPageNumbers.add(page.num);
                        // For a repeated physical number, the first entry wins.
                        if (physicalPages.get(page.num.toLowerCase(Locale.ROOT)) == null) {
                            physicalPages.put(page.num.toLowerCase(Locale.ROOT), page);
                        }
                        break;
                }
            }
        } else {
            // Without a pages list, pages are numbered 1, 2, 3 in collectPages order; pages a, b,
            // c get "1", "2", "3", and the physical and digital lookup maps stay empty.
            int currentPage = 1;
            for (Content c : contents) {
                String pageId = c.getId();
                NumPageValues numPageValue = numPageValues.get(pageId.toLowerCase(Locale.ROOT));
                if (numPageValue == null) {
                    numPageValue = new NumPageValues();
                    numPageValues.put(pageId.toLowerCase(Locale.ROOT), numPageValue);
                }
                numPageValue.digitalPageNumber = Integer.toString(currentPage);

                currentPage++;
            }
        }
        return true;
    }

    // Setters
    public void setId(String id) {
        this.id = id;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Overwrites id as well as storeId, so getId, getStoreId and getFullpath all return the new
     * value.
     */
    public void setStoreId(String id) {
        this.id = id;
        this.storeId = id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLocalPrice(String localPrice) {
        this.localPrice = localPrice;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setCover(String cover) {
        coverOverride = cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setISBN(String isbn) {
        this.isbn = isbn;
    }

    public void setAuthors(ArrayList<String> authors) {
        this.authors = authors;
    }

    /**
     * An unrecognised string leaves format unchanged; this is the inverse of getStringFormat.
     */
    public void setStringFormat(String stringFormat) {
        switch(stringFormat) {
            case "gt": format = BookFormat.GT; break;
            case "epub3": format = BookFormat.EPUB3; break;
            case "pdf": format = BookFormat.PDF; break;
            case "pdf_html": format = BookFormat.PDF_HTML; break;
            case "unknow": format = BookFormat.UNKNOW; break;
        }
    }

    public void setOrientation(BookOrientation orientation) {
        this.orientation = orientation;
    }

    public void setExportDate(Date exportDate) {
        this.exportDate = exportDate;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    /**
     * Copies the entries, so later changes to the argument do not reach this book.
     */
    public void setMetas(HashMap<String, Object> metas) {
        this.metas.clear();
        this.metas.putAll(metas);
    }

    public void setLastOpenPage(String lastOpenPage) {
        this.lastOpenPage = lastOpenPage;
    }

    public void setLastOpenPageTitle(String lastOpenPageTitle) {
        this.lastOpenPageTitle = lastOpenPageTitle;
    }

    public void setLastOpenDate(Date lastOpenDate) {
        this.lastOpenDate = lastOpenDate;
    }

    /**
     * Also resets progress to -1, so isDownloading turns false whatever the flag.
     */
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
        this.downloadProgress = -1;
    }

    /**
     * Also resets installation progress to -1, so isInstalling turns false.
     */
    public void setInstallation(boolean installation) {
        this.installed = installation;
        this.installationProgress = -1;
    }

    public void setDownloadCanceled(boolean downloadCanceled) {
        this.downloadCanceled = downloadCanceled;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setCreatedAt(Long createdAt) {
        mCreatedAt = createdAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        mUpdatedAt = updatedAt;
    }

    public void setInstallationProgress(int installationProgress) {
        this.installationProgress = installationProgress;
    }

    public void setInstallationDate(Date installationDate) {
        this.installationDate = installationDate;
    }

    public void setUpdateAvailable(Book updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public void setUpdateInfos(String updateInfos) {
        this.updateInfos = updateInfos;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    // Getters
    public String getId() {
        return id;
    }

    public Long getCreatedAt() {
        return mCreatedAt;
    }

    public Long getUpdatedAt() {
        return mUpdatedAt;
    }

    /**
     * Falls back from projectId to apiId to id; stats lookups use this key.
     */
    public String getProjectId() {
        return (projectId != null) ? projectId : ((apiId != null) ? apiId : id);
    }

    public String getStoreId() {
        return (storeId != null) ? storeId : id;
    }

    /**
     * Same result as getStoreId.
     */
    public String getFullpath() {
        return (storeId != null) ? storeId : id;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public Spanned getHtmlTitle() {
        return HtmlUtils.fromHtml(title);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Spanned getHtmlSubtitle() {
        return HtmlUtils.fromHtml(subtitle);
    }

    public Float getPrice() {
        return price;
    }

    /**
     * Returns an empty string instead of null.
     */
    public String getCurrency() {
        return currency != null ? currency : "";
    }

    public String getLocalPrice() {
        return localPrice;
    }

    /**
     * Precedence is the override, then the structure's cover, then an empty string.
     */
    public String getCover() {
        return (coverOverride != null) ? coverOverride : ((coverFallback != null) ? coverFallback : "");
    }

    public String getDescription() {
        return description;
    }

    public String getISBN() {
        return isbn;
    }

    public String getLink() {
        return link;
    }

    /**
     * Reads the total from the statistics cached by StatsManager under the project id, and returns
     * 0 when no stats are loaded.
     */
    public int getPageCount() {
        APIStatisticsResponse.ContentStat stats = StatsManager.getInstance().getBookStats(this.getProjectId());
        if (stats != null && stats.statistics != null) {
            return stats.statistics.getPagesTotal();
        } else {
            return 0;
        }
    }

    public String getType() {
        return type;
    }

    /**
     * Returns "" when format is null; the names match setStringFormat.
     */
    public String getStringFormat() {
        if (getFormat() == null)
            return "";
        switch (getFormat()) {
            case GT: return "gt";
            case EPUB3: return "epub3";
            case PDF: return "pdf";
            case PDF_HTML: return "pdf_html";
            case UNKNOW: return "unknow";
        }
        return "";
    }

    public BookFormat getFormat() {
        return format;
    }

    public BookRendition getRendition() {
        return rendition;
    }

    public BookOrientation getOrientation() {
        return orientation;
    }

    public ArrayList<String> getAuthors() {
        return authors;
    }

    /**
     * Get authors in one string
     *
     * @return String
     */
    public String getAuthor() {
        // The separator is added only once the text is non-empty. Example: ["A", "B"] gives "A,
        // B", but ["", "B"] gives "B".
        String author = "";
        for (String a : authors) {
            if (!author.isEmpty()) {
                author += ", ";
            }
            author += a;
        }
        return author;
    }

    public Date getExportDate() {
        return exportDate;
    }

    public boolean isBuyed() {
        return bought;
    }

    public HashMap<String, Object> getMetas() {
        return metas;
    }

    public String getLastOpenPage() {
        return lastOpenPage;
    }

    public String getLastOpenPageTitle() {
        return lastOpenPageTitle;
    }

    public Date getLastOpenDate() {
        return lastOpenDate;
    }

    /**
     * return the book is opened or not
     * @return true or false
     */
    public boolean isOpened() {
        // Checks the record ContentManager holds for this book, not this object's own
        // lastOpenPage; the result is true only if that record has a non-blank last page.
        Book book = ContentManager.getInstance().getBookInfos(this);
        return (book != null) && !StringUtils.isBlank(book.getLastOpenPage());
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isInstalled() {
        return installed;
    }

    /**
     * True only while a progress value other than -1 is set and the download has not finished.
     */
    public boolean isDownloading() {
        return !downloaded && downloadProgress != -1;
    }

    public boolean isDownloadCanceled() {
        return downloadCanceled;
    }

    public boolean isInstalling() {
        return !installed && installationProgress != -1;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public int getInstallationProgress() {
        return installationProgress;
    }

    public Date getInstallationDate() {
        return installationDate;
    }

    public Book getUpdateAvailable() {
        return updateAvailable;
    }

    public String getUpdateInfos() {
        return updateInfos;
    }

    /**
     * Uses the store format string in type, not the format enum.
     */
    public String getFormatTranslationKey() {
        return getFormatTranslationKey(type);
    }

    /**
     * Any format not listed keeps the responsive key; "epub-fixed" and "pdf-html5" share the
     * fixed-layout key.
     */
    public static String getFormatTranslationKey(String format) {
        String retour = "GT_CONTENT_FORMAT_RESPONSIVE";
        switch (format) {
            case "epub-reflow":
                retour = "GT_CONTENT_FORMAT_EPUB_REFLOW";
                break;
            case "epub-fixed":
            case "pdf-html5":
                retour = "GT_CONTENT_FORMAT_EPUB_FIXED";
                break;
            case "epub-ngl":
                retour = "GT_CONTENT_FORMAT_NGL_FIXED";
                break;
            case "epub-vs-fixed":
                retour = "GT_CONTENT_FORMAT_VS_FIXED";
                break;
        }
        return retour;
    }

    /**
     * Drops all current contents and wraps each v1 content with a null second argument and the
     * current booksMetas.
     */
    private void setContents(ArrayList<com.talmelin.core.models.book.v1.Content> contentsToAdd) {
        contents.clear();
        for (com.talmelin.core.models.book.v1.Content contentv1 : contentsToAdd) {
            Content content = new Content(contentv1, null, booksMetas);
            contents.add(content);
        }
    }

    @Override
    public ArrayList<Content> getContents() {
        return contents;
    }

    /**
     * Shallow copy of the given holder's top-level contents; this book's own contents are not
     * used.
     */
    public ArrayList<Content> getSidebarContents(HasContent hasContent) {
        return new ArrayList<>(hasContent.getContents());
    }

    /**
     * Walks depth-first, checking a node before its children. It keeps every content whose local
     * path starts with path but is not equal to it; for example, "ch1.html#sec2" matches
     * "ch1.html".
     */
    public void getAnchorsFromPage(ArrayList<Content> anchors, ArrayList<Content> parent, String path) {
        for (Content c : parent) {
            if ((c.getLocalPath() != null) && (c.getLocalPath().startsWith(path)) && (!c.getLocalPath().equals(path))) {
                anchors.add(c);
            }
            getAnchorsFromPage(anchors, c.getContents(), path);
        }
    }

    public ArrayList<Content> getAnchorsFromPage(String path) {
        ArrayList<Content> anchors = new ArrayList<>();

        getAnchorsFromPage(anchors, getContents(), path);
        return anchors;
    }

    public HashMap<String, ContentMetaObject> getBooksMetas() {
        return booksMetas;
    }

    /**
     * Compares versions as floats. Example: "1.10" parses as 1.1, which sorts below "1.9". Any
     * parse failure is logged and counted as equal (0).
     */
    public int compareVersion(Book otherBook) {
        try {
            Float version1 = Float.parseFloat(getVersion());
            Float version2 = Float.parseFloat(otherBook.getVersion());
            return version1.compareTo(version2);
        } catch (Exception e) {
            Log.e("Book", "compareVersion :\n" + e.toString());
            return 0;
        }
    }

    public ArrayList<String> getCollections() {
        return collections;
    }

    /**
     * A null end date is reported as 0.
     */
    public Long getLicenseEndDate() {
        return (licenseEndDate != null) ? licenseEndDate : 0L;
    }

    public String getBookType() {
        return bookType;
    }

    public String getApiId() {
        return apiId;
    }

    /**
     * Returns 0 when no page is read, 2 when the read count equals the page total, and 1
     * otherwise. With no stats, both counts are 0, so the result is 0. Each call queries
     * StatsManager more than once.
     */
    public int getReadingstatevalue() {
        return (getReadPages() == 0) ? 0 : (getReadPages() == getPageCount() ? 2 : 1);
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public long getSize() {
        return size;
    }

    public boolean isAbstract() {
        return abstractFlag;
    }

    public boolean hasAbstract() {
        return hasAbstractContent;
    }

    /**
     * True once setStructure has received a pages list.
     */
    public boolean hasNewToc() {
        return mPagesList != null;
    }

    public ArrayList<BookTocEntry> getTOC() {
        return mTOC;
    }

    /**
     * Returns 1 when the name is null or "1", 2 for "passthrough.v1", and 3 for "3". Any other
     * name is judged by the TOC: 3 if its first entry has a passthroughV1Id, else 2; with no TOC,
     * the result is 1. Example: "2" with a TOC whose first entry lacks that id gives 2.
     */
    public int getTocVersion() {
        if (tocVersionName != null && !tocVersionName.equals("1")) {
            if (tocVersionName.equals("passthrough.v1")) {
                return 2;
            }
            if (tocVersionName.equals("3")) {
                return 3;
            }
            if (mTOC != null) {
                return (mTOC.size() > 0 && mTOC.get(0).passthroughV1Id != null) ? 3 : 2;
            }
        }
        return 1;
    }

    /**
     * Same stats source as getPageCount; 0 when no stats are loaded.
     */
    private int getReadPages() {
        APIStatisticsResponse.ContentStat stats = StatsManager.getInstance().getBookStats((this.getProjectId()));
        if (stats != null && stats.statistics != null) {
            return stats.statistics.getReadPages();
        } else {
            return 0;
        }
    }

    /**
     * Returns page contents in depth-first order, keeping only the first occurrence of each id;
     * onlyDisplayed drops pages that are not displayed.
     */
    private ArrayList<Content> collectPages(boolean onlyDisplayed) {
        HashSet<String> pageIds = new HashSet<>();
        ArrayList<Content> pages = new ArrayList<>();

        collectPagesRecursive(pages, pageIds, getContents(), onlyDisplayed);

        return pages;
    }

    private void collectPagesRecursive(ArrayList<Content> pages, HashSet<String> pageIds, ArrayList<Content> parent, boolean onlyDisplayed) {
        for (Content c : parent) {
            String pageId = c.getId();
            // Children are visited even when the parent is not a page, or is skipped as hidden or
            // a duplicate.
            if (c.isPage()) {
                if (!onlyDisplayed || c.isDisplayed()) {
                    if (!pageIds.contains(pageId)) {
                        pageIds.add(pageId);
                        pages.add(c);
                    }
                }
            }
            if (c.getContents().size() > 0) {
                collectPagesRecursive(pages, pageIds, c.getContents(), onlyDisplayed);
            }
        }
    }

    /*Final page numbers
    physical page is the "pagebreak"
    digital page is the "page"
     */
    public static class NumPageValues {
        public ArrayList<String> physicalPageNumbers = new ArrayList<>();
        public String digitalPageNumber;
    }
    /**
     * Keyed by lowercased page id.
     */
    private final HashMap<String, NumPageValues> numPageValues = new HashMap<>();
    /**
     * Keyed by lowercased physical number; empty when the book has no pages list.
     */
    private final HashMap<String, BookPage> physicalPages = new HashMap<>();
    /**
     * Keyed by lowercased digital number; empty when the book has no pages list.
     */
    private final HashMap<String, BookPage> digitalPages = new HashMap<>();

    /**
     * Lowercases the id to match the keys; a null id looks up the null key and finds nothing.
     */
    public NumPageValues getNumPageByPageId(String pageId) {
        return numPageValues.get(pageId != null ? pageId.toLowerCase(Locale.ROOT) : null);
    }

    /**
     * Lowercases the number so that lookups ignore case, in line with the map's keys.
     */
    public BookPage getPageByPhysicalPageNumber(String physicalNumber) {
        return physicalPages.get(physicalNumber.toLowerCase(Locale.ROOT));
    }
    public BookPage getPageByDigitalPageNumber(String digitalNumber) {
        return digitalPages.get(digitalNumber.toLowerCase(Locale.ROOT));
    }

    /**
     * Filled in setStructure with lowercased logical numbers as keys.
     */
    public HashMap<String, Content> mContentByLogicalPageNumber = new HashMap<>();
    public Content getPageByLogicalPageNumber(String logicalPageNumber) {
        return mContentByLogicalPageNumber.get(logicalPageNumber);
    }

    /**
     * Uses the exact, case-sensitive id, unlike the page-number lookups.
     */
    public Content getPageWithId(String pageId) {
        if (pageId != null) {
            return pagesById.get(pageId);
        }
        return null;
    }

    public String getPageTarget(String pageId) {
        if (pageId != null) {
            Content content = pagesById.get(pageId);
            if (content != null) {
                return content.getLocalPath();
            }
        }
        return null;
    }

    /**
     * Returns "" for an unknown or null id.
     */
    public String getPageTitle(String pageId) {
        if (pageId != null) {
            Content content = pagesById.get(pageId);
            if (content != null) {
                return content.getTitle();
            }
        }
        return "";
    }

    public Spanned getHtmlPageTitle(String pageId) {
        return HtmlUtils.fromHtml(getPageTitle(pageId));
    }

    public String getPageUnitTitle(String pageId) {
        if (pageId != null) {
            Content content = pagesById.get(pageId);
            if (content != null) {
                return content.unitTitle();
            }
        }
        return "";
    }

    /**
     * Returns null for a null id and an empty list for an unknown one; only direct children are
     * listed, whether or not they are pages.
     */
    public ArrayList<String> getPageChilds(String pageId) {
        if (pageId != null) {
            ArrayList<String> children = new ArrayList<>();
            Content content = pagesById.get(pageId);
            if (content != null) {
                for (Content child : content.getContents()) {
                    children.add(child.getId());
                }
            }
            return children;
        }
        return null;
    }

    /**
     * Returns null when the id is null or unknown, or when the page has no parent.
     */
    public String getPageParent(String pageId) {
        if (pageId != null) {
            Content content = pagesById.get(pageId);
            return (content != null && content.getParent() != null) ? content.getParent().getId() : null;
        }
        return null;
    }

    /**
     * Returns "" when the page or its parent is missing, but null when the id is null.
     */
    public String getPageParentTarget(String pageId) {
        if (pageId != null) {
            Content content = pagesById.get(pageId);
            return (content != null && content.getParent() != null) ? content.getParent().getLocalPath() : "";
        }
        return null;
    }

    public String getPageParentTitle(String pageId) {
        if (pageId != null) {
            Content content = pagesById.get(pageId);
            return (content != null && content.getParent() != null) ? content.getParent().getTitle() : "";
        }
        return null;
    }

    /**
     * Lists the page's siblings, the page itself included, in parent order.
     */
    public ArrayList<String> getPageParentChilds(String pageId) {
        if (pageId != null) {
            Content content = pagesById.get(pageId);
            ArrayList<String> children = new ArrayList<>();
            if (content != null && content.getParent() != null) {
                for (Content child : content.getParent().getContents()) {
                    children.add(child.getId());
                }
            }
            return children;
        }
        return null;
    }

    public ContentMetaObject getPageMeta(String pageId) {
        if (pageId != null) {
            Content content = pagesById.get(pageId);
            if (content != null) {
                return content.getContentMetaObject();
            }
        }
        return null;
    }

    public ArrayList<ContentLink> getPageLinks(String pageId) {
        if (pageId != null) {
            Content content = pagesById.get(pageId);
            if (content != null) {
                return content.getLinks();
            }
        }
        return null;
    }

    public int getPageWidth(String pageId) {
        if (pageId != null) {
            Content content = pagesById.get(pageId);
            if (content != null) {
                return content.getWidth();
            }
        }
        return 0;
    }

    public int getPageHeight(String pageId) {
        if (pageId != null) {
            Content content = pagesById.get(pageId);
            if (content != null) {
                return content.getHeight();
            }
        }
        return 0;
    }

    /**
     * Returns "" for an unknown id and null for a null id.
     */
    public String getPageType(String pageId) {
        if (pageId != null) {
            Content content = pagesById.get(pageId);
            return (content != null) ? content.getType() : "";
        }
        return null;
    }

    public boolean hasPageWithId(String pageId) {
        return (pagesById.get(pageId) != null);
    }

    /**
     * Needs getSpineIds to have run and produced at least one id.
     */
    public String getFirstPage() {
        return spineIds.get(0);
    }

    /**
     * Built once and cached; the first non-null result is returned from then on. Version 1 uses
     * the content tree in depth-first order. Versions 2 and 3 take pages-list entries whose role
     * contains "navigation". Version 2 maps each id back through originalPageIds; an unmapped id
     * is kept as it is.
     */
    public ArrayList<String> getSpineIds() {
        if (spineIds != null) {
            return spineIds;
        } else {
            // The list is cached before it is filled, so an empty spine is also kept.
            spineIds = new ArrayList<>();
        }
        switch (getTocVersion()) {
            case 1:
                ArrayList<Content> pages = collectPages(false);
                for (Content page : pages) {
                    spineIds.add(page.getId());
                }
                break;
            case 2:
                // passthrough v1
                for (BookPage page : mPagesList) {
                    if (page.role.contains("navigation")) {
                        // Replaces a pages-list id with the content path it was mapped to.
                        spineIds.add(originalPageIds.containsKey(page.pageId) ? getOriginalPageIdIfNeeded(page.pageId) : page.pageId);
                    }
                }
                break;
            case 3:
                for (BookPage page : mPagesList) {
                    if (page.role.contains("navigation")) {
                        spineIds.add(page.pageId);
                    }
                }
                break;
        }
        return spineIds;
    }

}
