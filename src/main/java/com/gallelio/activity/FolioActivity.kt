/*
 * Hosts the EPUB reader screen: it reads the book source, ISBN, optional bookmark, highlight and
 * TOC chapter id from the launching intent, then waits for FolioViewModel to emit the loaded book.
 * Once the book arrives, it builds a pager over the book's spine chapters through
 * FolioPageFragmentAdapter and picks the first position. Navigation requests from TOC, highlight,
 * bookmark, search and go-to-page are parked in nullable fields, and the moveTo… methods apply and
 * clear them once the pager and spine exist. Page fragments report back through the
 * FolioPageFragmentCallback overrides and receive EventBus events posted here. Audio runs through
 * MediaPlayerHandler when SMIL is flagged, otherwise through TextToSpeechHandler. onStop saves the
 * reading state and onDestroy tears down listeners and shared fields.
 */
package com.gallelio.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ActionMode
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.gallelio.BookManager
import com.gallelio.Config
import com.gallelio.FolioBookReader
import com.gallelio.R
import com.gallelio.activity.result.ContentHighlightActivityResultContract
import com.gallelio.activity.result.SearchActivityResultContract
import com.gallelio.activity.result.model.ContentHighlightActivityInputData
import com.gallelio.adapter.FolioPageFragmentAdapter
import com.gallelio.analytics.FolioAnalyticsEvent
import com.gallelio.analytics.FolioAnalyticsManager
import com.gallelio.analytics.LaunchFrom
import com.gallelio.analytics.LaunchTo
import com.gallelio.audioplayer.AudioViewBottomDialog
import com.gallelio.audioplayer.MediaPlayerHandler
import com.gallelio.audioplayer.TextToSpeechHandler
import com.gallelio.audioplayer.TtsFlowCallback
import com.gallelio.audioplayer.TtsNotificationHandler
import com.gallelio.bookmarks.BookMark
import com.gallelio.bookmarks.BookMarkCheckerEvent
import com.gallelio.bookmarks.BookMarkPositionEvent
import com.gallelio.bookmarks.BookmarkPressedEvent
import com.gallelio.databinding.FolioActivityBinding
import com.gallelio.databinding.LayoutFolioToolbarBinding
import com.gallelio.dialog.DisplayOptionsBottomDialogFragment
import com.gallelio.dialog.GoToPageBottomDialogFragment
import com.gallelio.fragments.FolioPageFragment
import com.gallelio.model.BookData
import com.gallelio.model.BookWrapper
import com.gallelio.model.Highlight
import com.gallelio.model.HighlightPositionEvent
import com.gallelio.model.events.PlayTtsEvent
import com.gallelio.model.events.SkipForwardBackwardEvent
import com.gallelio.search.js.ResultContent
import com.gallelio.search.js.SearchItemEvent
import com.gallelio.smil.AudioElement
import com.gallelio.smil.TextElement
import com.gallelio.sqlite.DbAdapter
import com.gallelio.toc.TOCClickedEvent
import com.gallelio.util.AppUtil
import com.gallelio.util.EpubFileUtils
import com.gallelio.util.EpubManipulator
import com.gallelio.util.FileUtils
import com.gallelio.util.FolioSharedPreferenceUtil
import com.gallelio.util.PagesUtil
import com.gallelio.util.ProgressDialog
import com.gallelio.util.ext.getNearestSmallerItem
import com.gallelio.util.ext.gone
import com.gallelio.util.ext.visible
import com.gallelio.util.ext.visibleOrGone
import com.gallelio.view.DirectionalViewpager
import com.gallelio.viewmodel.FolioViewModel

import dagger.hilt.android.AndroidEntryPoint

import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import nl.siegmann.epublib.domain.Book
import nl.siegmann.epublib.domain.SpineReference
import nl.siegmann.epublib.domain.TOCReference

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Main Activity of the Folio Reader
 */
@AndroidEntryPoint(FolioAppCompatActivity::class)
class FolioActivity : Hilt_FolioActivity(),
    FolioPageFragment.FolioPageFragmentCallback, DisplayOptionsBottomDialogFragment.OnDisplayOptionsChangedListener,
    TtsFlowCallback, GoToPageBottomDialogFragment.OnPageSelectedListener {

    // region Fields

    private var _binding: FolioActivityBinding? = null
    /**
     * Throws if used before onCreate inflates the layout or after onDestroy nulls it, so code that
     * may run during teardown goes through _binding? instead, as saveBookStateIntoStorage and
     * isNotReady do.
     */
    private val binding get() = _binding!!
    /**
     * Taken from the activity binding in onCreate and nulled in onDestroy just before _binding.
     */
    internal var _toolbarBinding: LayoutFolioToolbarBinding? = null
    internal val toolbarBinding: LayoutFolioToolbarBinding
        get() = _toolbarBinding!!

    /**
     * Because the adapter is built from spineReferences, this is also the spine index of the shown
     * chapter.
     */
    val currentPage: Int
        get() = binding.folioPageViewPager.currentItem

    /**
     * The default bus carries navigation and playback events between this activity and the page
     * fragments.
     */
    private val eventBus: EventBus by lazy { EventBus.getDefault() }

    /**
     * While true, dispatchTouchEvent swallows every touch; preventTapHandlingForAWhile sets it for
     * 300 ms.
     */
    private var preventedTapHandle = false
    /**
     * Href of a chapter to open, optionally with a '#anchor'. It is set by the TOC result or by
     * setSelectedTOCHrefToChapterId, and moveToSelectedPositionInTOC consumes and clears it.
     */
    private var selectedTOCHref: String? = null
    /**
     * Reading order of the chapters; pager positions, chapterPosition and the TOC position lookup
     * all index into this list.
     */
    private var spineReferences: List<SpineReference>? = null
    private var tocReferences: ArrayList<TOCReference>? = null
    /**
     * Set in onFolioBookLoaded; its title keys the stored config and reading state.
     */
    private var openedBook: Book? = null
    private var bookMark: BookMark? = null
    /**
     * Bookmark passed in the intent. configFolio uses its page as the first pager position, and
     * eBookMarkRunnable later jumps to it and clears it.
     */
    private var eBookMarkFromIntent: BookMark? = null
    private var highlight: Highlight? = null
    /**
     * Highlight passed in the intent, handled the same way as eBookMarkFromIntent through
     * highlightsFromIntentRunnable.
     */
    private var highlightFromIntent: Highlight? = null
    private var folioPageViewAdapter: FolioPageFragmentAdapter? = null

    /**
     * Last selected pager position; the page change listener compares the new position with it to
     * tell a forward swipe from a backward one before overwriting it.
     */
    var chapterPosition: Int = 0
    /**
     * Scroll offset reported by the page fragment through setLastWebViewPosition, saved with the
     * pager position when the activity stops.
     */
    private var webViewScrollPosition: Int = 0
    /**
     * Index of the chosen match inside its chapter, copied from the search result in
     * moveToSearchItemJavaScript.
     */
    var searchedIndex: Int = 0
    var bookOpened: Boolean = false

    /**
     * showProgressDialog dismisses any previous dialog before it shows a new one.
     */
    private var progressDialog: Dialog? = null

    /** Search result to move to: search term, index of the found item and path of its chapter */
    private var contentResult: ResultContent? = null

    /** Path of the epub file passed in the intent */
    private var epubFilePath: String? = null

    /**
     * Derived in parseInitData from the source type, path and raw id; readHtmlString also uses it
     * to find the book's root folder.
     */
    var epubFileName: String? = null
        private set

    /** Search term of the last search result moved to */
    var givenSearchQuery: String? = null

    /** Whether the current page is bookmarked */
    private var isBookMarked = false

    /** Whether the book comes with SMIL media overlays */
    var isSmilAvailable: Boolean = false
        private set
    /**
     * Created lazily by the first playAudio call when isSmilAvailable is true.
     */
    private var mediaPlayerHandler: MediaPlayerHandler? = null
    /**
     * Created by the first playAudio call without SMIL; playback starts only after
     * onTTSInitSuccess reports that the engine is ready.
     */
    private var ttsHandler: TextToSpeechHandler? = null
    /**
     * Indexed by audio position in setPagerToPosition(Int); an index outside the list throws
     * there.
     */
    private var textElementList: MutableList<TextElement> = mutableListOf()
    /**
     * Gates showAudioViewBottomDialog; it starts true.
     */
    private var isSmilParsed: Boolean = true
    /**
     * Remembered from the last playAudio call so that onTTSInitSuccess can start playback in the
     * same mode once the asynchronous init completes.
     */
    private var isFromSelectedText: Boolean = false
    private var audioElementArrayList: MutableList<AudioElement>? = null
    /**
     * Read only for a RAW source, where the path extra holds a resource id; otherwise it stays 0.
     */
    private var epubRawId: Int = 0

    /**
     * Main-thread handler for every delayed step here: intent bookmark and highlight jumps, the
     * learning path event, the touch block and the TTS restart. onDestroy clears its queue and
     * nulls it, so later ?. posts do nothing.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Both launchers are registered in init because registerForActivityResult must be called
     * before the activity reaches STARTED.
     */
    private var searchActivityLauncher: ActivityResultLauncher<String>
    private var contentHighlightActivityLauncher: ActivityResultLauncher<ContentHighlightActivityInputData>
    private var epubSourceType: EpubSourceType? = null
    /**
     * Maps a page label to the href of its chapter; goToPage passes the href to
     * setPagerToPosition. It is only filled when FolioBookReader.goToPageEnabled is true.
     */
    private var pagesInfoMap: Map<String, String>? = null
    /**
     * Label of the page that goToPage last sent the pager to, kept until resetPendingPage clears
     * it.
     */
    var pendingPage: String? = null
        private set
    /**
     * Pages recorded through addAccessedPage, loaded once by initPageTracking and saved in onStop
     * when not empty.
     */
    private var pagesAccessed: MutableList<String>? = null
    private var accessibilityManager: AccessibilityManager? = null
    /**
     * Keeps the close-menu button visible only while accessibility services are enabled, following
     * state changes while the screen is open.
     */
    private val accessibilityStateChangeListener =
        AccessibilityManager.AccessibilityStateChangeListener { status ->
            _toolbarBinding?.closeMenuButton?.visibleOrGone(status)
        }
    private var bookIsbn: String? = null
    private var activityTOCId: String? = null
    /**
     * Made true only for a first creation launched from LEARNING_PATH;
     * sendLaunchFromLearningPathEvent sends the event once and then clears it.
     */
    private var launchedFromLearningPath = true

    @Inject
    lateinit var viewModelFactory: FolioViewModel.AssistedFactory
    /**
     * The factory reads epubFilePath and epubFileName with !!, so the view model must not be
     * touched before validateInitData has confirmed that both are non-empty; its first use is in
     * listenToLoadedEpubBook inside that check.
     */
    val viewModel by viewModels<FolioViewModel> {
        FolioViewModel.provideFactory(
            viewModelFactory,
            BookData(
                epubFilePath = epubFilePath!!,
                epubFileName = epubFileName!!
            )
        )
    }

    // endregion

    // region Lifecycle

    init {
        // The result is stored, and the jump is posted to the decor view so it runs after the
        // result has been delivered. If the pager or spine is not ready,
        // moveToSearchItemJavaScript leaves contentResult set, and configFolio applies it later.
        searchActivityLauncher =
            registerForActivityResult(SearchActivityResultContract()) { content ->
                contentResult = content
                window?.peekDecorView()?.post {
                    moveToSearchItemJavaScript()
                }
            }
        contentHighlightActivityLauncher =
            registerForActivityResult(ContentHighlightActivityResultContract()) {
                // A null result or a result without a type ends the callback with nothing changed.
                val type = it?.type ?: return@registerForActivityResult
                when (type) {
                    "highlight_selected" -> {
                        // Taps are blocked for 300 ms around the highlight jump.
                        highlight = it.highlightItem
                        window.peekDecorView().post {
                            preventTapHandlingForAWhile()
                            moveToHighlightedPosition()
                        }
                    }

                    "chapter_selected" -> {
                        selectedTOCHref = it.selectedTOCHref
                        window.peekDecorView().post {
                            moveToSelectedPositionInTOC()
                            // The page view event is sent only when the result carries a page
                            // number; getPageNumberString turns a bad value into "unknown".
                            val pageNumber = it.tocPageNumberSelected
                            if (pageNumber != null)
                                sendLaunchEbookPageEvent(LaunchFrom.TOC_LINK, getPageNumberString(pageNumber))
                        }
                    }

                    "bookmark_selected" -> {
                        // Like the other cases, the stored item stays in place if the pager is not
                        // ready, so configFolio can pick it up.
                        bookMark = it.bookmarkItem
                        window.peekDecorView().post {
                            moveToBookMarkPosition()
                        }
                    }
                }
            }
    }

    /**
     * Posted 500 ms late by moveToEBookMarkClickedItemPosition. It jumps to bookMark, which was
     * copied from the intent item, and then clears the intent item so it is not applied again.
     */
    private val eBookMarkRunnable = Runnable {
        runOnUiThread {
            if (eBookMarkFromIntent != null) {
                moveToBookMarkPosition()
                eBookMarkFromIntent = null
            }
        }
    }

    /**
     * The highlight counterpart of eBookMarkRunnable, posted by
     * moveToHighlightedClickedItemPosition.
     */
    private val highlightsFromIntentRunnable = Runnable {
        runOnUiThread {
            if (highlightFromIntent != null) {
                moveToHighlightedPosition()
                highlightFromIntent = null
            }
        }
    }

    /**
     * Posted after each completed utterance. It asks for the next TTS play through PlayTtsEvent
     * only while the activity is alive and audio is still playing; intermitTts removes it when the
     * page changes.
     */
    private val ttsRestartRunnable = Runnable {
        if (!isFinishing && isAudioPlaying()) {
            eventBus.post(PlayTtsEvent(false))
        }
    }

    /**
     * The intent must carry INTENT_EPUB_SOURCE_TYPE, because the cast and the later !! require a
     * value. A RAW source reads the path extra as an int resource id; the other types read it as a
     * file path.
     */
    private fun parseInitData(savedInstanceState: Bundle?) {
        intent?.let {
            activityTOCId = it.getStringExtra(INTENT_ACTIVITY_TOC_ID)
            bookIsbn = it.getStringExtra(INTENT_EPUB_ISBN)
            val launchFrom = LaunchFrom.get(it.getStringExtra(INTENT_LAUNCHED_FROM))
            // Recreation with saved state does not count as a learning path launch, so the event
            // is not sent twice.
            launchedFromLearningPath = launchFrom == LaunchFrom.LEARNING_PATH && savedInstanceState == null

            epubSourceType = it.getSerializableExtra(INTENT_EPUB_SOURCE_TYPE) as EpubSourceType
            if (epubSourceType == EpubSourceType.RAW) {
                epubRawId = it.getIntExtra(INTENT_EPUB_SOURCE_PATH, 0)
            } else {
                epubFilePath = it.getStringExtra(INTENT_EPUB_SOURCE_PATH)
            }

            eBookMarkFromIntent = it.getParcelableExtra(BOOKMARK_ITEM)
            highlightFromIntent = it.getParcelableExtra(HIGHLIGHT_ITEM)
        }
        // A missing path is passed as "", which is always the case for a RAW source.
        epubFileName = EpubFileUtils.getEpubFileName(
            this,
            epubSourceType!!,
            epubFilePath ?: "",
            epubRawId
        )
    }

    /**
     * Both the path and the name must be non-empty. Otherwise the activity shows the warning toast
     * and finishes without loading; on success it shows the progress dialog before running the
     * setup steps.
     */
    private fun validateInitData(actionsOnValid: () -> Unit) {
        if (epubFilePath.isNullOrEmpty() || epubFileName.isNullOrEmpty()) {
            showVulnerableEpubToast()
        } else {
            showProgressDialog()
            actionsOnValid()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The toolbar binding comes from the inflated layout, so it must be taken after inflation
        // and before setUpToolbarViews.
        _binding = FolioActivityBinding.inflate(layoutInflater)
        _toolbarBinding = binding.toolbar
        setContentView(binding.root)
        // parseInitData has to run first because initGalleLio needs the ISBN from the intent and
        // fails on null.
        parseInitData(savedInstanceState)
        initGalleLio(bookIsbn!!)
        validateInitData {
            listenToLoadedEpubBook()
            setAccessibilityListener()
            setUpToolbarViews()
            sendAnalyticsEvent("Launch")
            // The instance is not kept.
            DbAdapter(applicationContext)
            if (savedInstanceState == null) {
                // Only a fresh start clears the values stored under this preferences name; a
                // recreated activity keeps them.
                val spEditor: SharedPreferences.Editor = getSharedPreferences(
                    "com.gallelio.fragments.FolioPageFragment.SP_FOLIO_PAGE_FRAGMENT",
                    Context.MODE_PRIVATE
                ).edit()
                spEditor.clear().apply()
            }
            initGoToPageBottomDialog()
        }
    }

    /**
     * After recreation, the fragment manager restores shown dialogs but not listeners set in code,
     * so they are found by their show tags and hooked back to this activity.
     */
    private fun initGoToPageBottomDialog() {
        val dialog =
            supportFragmentManager.findFragmentByTag("GoToPageBottomDialog") as? GoToPageBottomDialogFragment
        dialog?.apply {
            setOnPageSelectedListener(this@FolioActivity)
        }
        // The display options dialog is restored without its listener too.
        (supportFragmentManager.findFragmentByTag("DisplayOptionsBottomDialog") as? DisplayOptionsBottomDialogFragment)
            ?.setOnDisplayOptionsChangedListener(this)
    }

    override fun onActionModeStarted(mode: ActionMode) {
        super.onActionModeStarted(mode)
        // Text selected in a page gets a menu entry to highlight it.
        mode.menu.add(R.string.highlight).setOnMenuItemClickListener {
            // The selection is highlighted in the currently shown chapter fragment, and the action
            // mode is then closed.
            getOpenedFolioPageFragment()?.highlightSelection("yellow")
            mode.finish()
            true
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The rotation is only logged to analytics here.
        val action =
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) "RotateToLandscape" else "RotateToPortrait"
        sendAnalyticsEvent(action)
    }

    override fun onStop() {
        // The state is saved before super.onStop while the bindings and the book are still set.
        saveBookStateIntoStorage()
        saveReaderPagesAccessed()
        super.onStop()
    }

    override fun onDestroy() {
        // Pending runnables are removed first so that no delayed jump, restart or analytics call
        // runs against the fields cleared below.
        handler?.removeCallbacksAndMessages(null)
        epubSourceType = null
        epubFilePath = null
        epubFileName = null
        openedBook = null
        tocReferences = null
        spineReferences = null
        audioElementArrayList = null
        handler = null
        accessibilityManager?.removeAccessibilityStateChangeListener(accessibilityStateChangeListener)
        accessibilityManager = null
        pagesInfoMap = null
        pagesAccessed = null
        // The adapter is unregistered from the bus before the reference is dropped.
        folioPageViewAdapter?.let { eventBus.unregister(it) }
        folioPageViewAdapter = null
        ttsHandler?.let {
            it.finishTTS()
            it.unRegisterBus()
            ttsHandler = null
        }
        mediaPlayerHandler?.let {
            it.stopAudioIfPlaying()
            mediaPlayerHandler = null
        }
        // Launchers are unregistered explicitly because their callbacks capture this activity.
        searchActivityLauncher.unregister()
        contentHighlightActivityLauncher.unregister()
        dismissProgressDialog()
        TtsNotificationHandler.removeTtsControlNotification(this)
        sendAnalyticsEvent("Close")
        // The bindings are nulled last, after every step above that may still touch views.
        _toolbarBinding = null
        _binding = null
        super.onDestroy()
    }

    // endregion

    // region UI life cycle

    /** Setup Toolbar Views */
    private fun setUpToolbarViews() {
        // Each toolbar button opens its dialog or screen; none of them needs a loaded book except
        // tocButton, which uses openedBook!!.
        toolbarBinding.ttsButton.setOnClickListener { showAudioViewBottomDialog() }
        toolbarBinding.displayOptionsButton.setOnClickListener { showDisplayOptionsBottomDialog() }
        toolbarBinding.tocButton.setOnClickListener { openContentHighlightActivity() }
        toolbarBinding.searchButton.setOnClickListener { openSearchActivity() }
        toolbarBinding.bookmarkButton.setOnClickListener {
            // Bookmark the current position
            eventBus.post(BookmarkPressedEvent(isBookMarked))
        }
        // The go-to-page button exists only when FolioBookReader.goToPageEnabled is set.
        toolbarBinding.compassButton.visibleOrGone(FolioBookReader.goToPageEnabled)
        toolbarBinding.compassButton.setOnClickListener { showGoToPageBottomDialog() }
        // setAccessibilityListener runs just before this in onCreate, so the manager is set and
        // the close button starts in the right state.
        accessibilityManager?.let {
            val isAccessibilityEnabled = it.isEnabled
            toolbarBinding.closeMenuButton.visibleOrGone(isAccessibilityEnabled)
        }
        toolbarBinding.closeMenuButton.setOnClickListener { setToolbarVisibility(false) }
    }

    /** Based on the TalkBack mode show/hide close menu button of toolbar
     * and set click listeners accordingly */
    private fun setAccessibilityListener() {
        // The manager is stored so that onDestroy can remove the same listener.
        val accessibilityManager = this.getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager
        accessibilityManager.addAccessibilityStateChangeListener(accessibilityStateChangeListener)
        this.accessibilityManager = accessibilityManager
    }

    /** * Set ToolBar Day and Night Mode */
    private fun setToolbarDayAndNightMode(isNightMode: Boolean) {
        // Night mode is signalled to every toolbar button through its selected state, and the
        // toolbar background switches between the night and white colours.
        toolbarBinding.tocButton.isSelected = isNightMode
        toolbarBinding.searchButton.isSelected = isNightMode
        toolbarBinding.displayOptionsButton.isSelected = isNightMode
        toolbarBinding.ttsButton.isSelected = isNightMode
        toolbarBinding.compassButton.isSelected = isNightMode
        toolbarBinding.bookmarkButton.isSelected = isNightMode
        toolbarBinding.closeMenuButton.isSelected = isNightMode
        val colorResId = if (isNightMode) R.color.night_mode else R.color.white
        toolbarBinding.folioToolbar.setBackgroundColor(resources.getColor(colorResId, null))
    }

    /** set ToolBar Visibility : True for visible, False for Gone */
    override fun switchToolBarVisibility() {
        // A toolbar hidden by animation is GONE when the animation ends, so testing VISIBLE gives
        // the right toggle.
        val isVisible = toolbarBinding.folioToolbar.visibility == View.VISIBLE
        setToolbarVisibility(!isVisible)
    }

    /** get ToolBar Visibility */
    override fun isToolbarVisible(): Boolean {
        return toolbarBinding.folioToolbar.visibility == View.VISIBLE
    }

    /** set ToolBar Visibility : True for visible, False for Gone */
    fun setToolbarVisibility(isVisible: Boolean) {
        // Returns early when the toolbar is already in the wanted state, so repeated calls neither
        // restart the animation nor post the bookmark check again.
        val visibleOld = toolbarBinding.folioToolbar.visibility == View.VISIBLE
        if (visibleOld == isVisible) return

        // The page numbers in the chapter fragment follow the toolbar.
        getOpenedFolioPageFragment()?.setPageNumbersVisibility(isVisible)
        accessibilityManager?.let {
            // With accessibility on, the toolbar switches instantly and focus moves to the TOC
            // button; otherwise, or without a manager, it slides.
            if (it.isEnabled) {
                toolbarBinding.folioToolbar.visibleOrGone(isVisible)
                if (isVisible) {
                    toolbarBinding.tocButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            } else {
                animateToolbar(isVisible)
            }
        } ?: animateToolbar(isVisible)
        if (isVisible) {
            // Showing the toolbar asks for the bookmark state of the current page to be refreshed.
            eventBus.post(BookMarkCheckerEvent())
        }
    }

    private fun animateToolbar(isVisible: Boolean) {
        // Example: for a toolbar 56 px tall, hiding slides it to translationY -56 and showing
        // slides it back to 0.
        val translateY = if (isVisible) 0.0f else -toolbarBinding.folioToolbar.height.toFloat()
        if (toolbarBinding.folioToolbar.visibility != View.VISIBLE) {
            // A GONE toolbar is made visible first, so it can slide in from its hidden offset.
            toolbarBinding.folioToolbar.visible()
        }
        toolbarBinding.folioToolbar.animate()
            .setInterpolator(LinearInterpolator()).translationY(translateY)
            .setDuration(180)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Hide the toolbar once it has slid out
                    if (!isVisible) {
                        // The binding is read null-safely because the animation can end after
                        // onDestroy has cleared it.
                        _toolbarBinding?.folioToolbar?.gone()
                    }
                }
            })
    }

    /** * Init Folio Reader - init-ing EpubFileUtils and EpubManipulator */
    private fun initGalleLio(isbn: String) {
        // EpubFileUtils gets the app files folder and the ISBN, and EpubManipulator gets the
        // "books" folder inside the files folder, with a trailing separator.
        EpubFileUtils.init(applicationContext.filesDir)
        EpubFileUtils.isbn = isbn
        EpubManipulator.init(applicationContext.filesDir.toString() + File.separator + "books" + File.separator)
    }

    private fun listenToLoadedEpubBook() {
        // Every BookWrapper the view model emits is handled; collection waits until the lifecycle
        // is at least CREATED.
        lifecycleScope.launchWhenCreated {
            viewModel.bookWrapper.collect {
                handleLoadedEpubBook(it)
            }
        }
    }

    internal fun handleLoadedEpubBook(bookWrapper: BookWrapper) {
        // The dialog shown by validateInitData is closed for both loaded and empty results.
        dismissProgressDialog()

        val book = bookWrapper.book
        if (book != null) {
            onFolioBookLoaded(book)
        } else {
            // An empty result either flags a vulnerable file, which leads to the toast and finish,
            // or leads to the not-cancellable memory warning, which finishes on OK.
            handleEmptyBook(bookWrapper.vulnerable)
        }
    }

    private fun handleEmptyBook(vulnerable: Boolean) {
        if (vulnerable) {
            showVulnerableEpubToast()
        } else {
            showWarningMessage(R.string.free_internal_memory_available)
        }
    }

    private fun showGoToPageBottomDialog() {
        // The show tag lets initGoToPageBottomDialog find this dialog again after recreation.
        GoToPageBottomDialogFragment().apply {
            setOnPageSelectedListener(this@FolioActivity)
        }.show(supportFragmentManager, "GoToPageBottomDialog")
    }

    override fun onPageSelected(pageNumber: String) {
        Timber.d("Need to go to selected page $pageNumber")
        // Navigation comes first; the analytics call logs the requested page, not the validated
        // one.
        goToPage(pageNumber)
        sendLaunchEbookPageEvent(LaunchFrom.GO_TO_PAGE, getPageNumberString(pageNumber))
    }

    private fun openContentHighlightActivity() {
        // The resources and NCX resource are cleared on the opened book itself before it is handed
        // to BookManager, so the book keeps no resources afterwards.
        openedBook?.apply {
            resources = null
            ncxResource = null
        }
        // Hand the opened book over through BookManager
        BookManager.getInstance().book = openedBook
        handleLaunchEbookPageEvent(LaunchFrom.PAGE, mapOf("LAUNCHED_TO" to LaunchTo.TOC.tag))
        // The TOC position stays 0 unless chapterPosition is a valid spine index and both
        // reference lists are loaded.
        var tocPosition = 0
        if (tocReferences != null && spineReferences != null && spineReferences!!.size > chapterPosition) {
            tocPosition = AppUtil.getTOCpos(tocReferences, spineReferences!![chapterPosition])
        }
        val inputData = ContentHighlightActivityInputData(
            openedBook!!.title,
            epubFilePath,
            bookIsbn,
            tocPosition
        )
        // The result comes back in the contentHighlightActivityLauncher callback set up in init.
        contentHighlightActivityLauncher.launch(inputData)
        this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }

    override fun showAudioViewBottomDialog() {
        if (isSmilParsed) {
            // The audio dialog is shown only while isSmilParsed is true; otherwise the user sees a
            // wait message.
            AudioViewBottomDialog.newInstance().show(supportFragmentManager, AudioViewBottomDialog.TAG)
        } else {
            Toast.makeText(this, getString(R.string.please_wait_till_audio_is_parsed), Toast.LENGTH_SHORT).show()
        }
    }

    private fun showDisplayOptionsBottomDialog() {
        // The show tag lets initGoToPageBottomDialog reattach the listener after recreation.
        DisplayOptionsBottomDialogFragment().apply {
            setOnDisplayOptionsChangedListener(this@FolioActivity)
        }.show(supportFragmentManager, "DisplayOptionsBottomDialog")
    }

    /** Step1, Step2, Step3
     * Takes the book in parameter, sets to global variable, sets the spine references */
    private fun onFolioBookLoaded(epubBook: Book) {
        // The steps run in order: page index, page tracking, title storage, TOC and spine, spine
        // titles, config, pager, toolbar colours, chapter hint and intent search.
        this.openedBook = epubBook

        if (FolioBookReader.goToPageEnabled) {
            // The page index is built only when the go-to-page feature is enabled; otherwise
            // pagesInfoMap stays null and goToPage does nothing.
            indexBookPagesIfNeeded()
        }

        initPageTracking()

        epubFilePath?.let {
            // The book title is stored under the epub path as the key.
            FolioSharedPreferenceUtil.putSharedPreferencesString(it, openedBook!!.title)
        }

        // Step1 , set toc references, from Book
        val tableOfContents = openedBook!!.tableOfContents
        if (tableOfContents != null)
            // The TOC list is used as an ArrayList, so the cast requires that the library returned
            // one.
            tocReferences = tableOfContents.tocReferences as ArrayList<TOCReference>

        // Step2 , set spineReferences, from Book
        spineReferences = openedBook!!.spine.spineReferences

        setSpineReferenceTitle()

        // Load Config, before configFolio builds the first pages with it
        val openedBookTitle = openedBook!!.title
        // The config is loaded by book title and pushed into Config before configFolio creates the
        // first page fragments.
        val config = viewModel.getConfigFromStorage(openedBookTitle)
        Config.setupConfig(config.fontSize, config.font, config.isNightMode, config.speed, config.style)

        // Step3 , call configFolio
        configFolio()

        setToolbarDayAndNightMode(config.isNightMode)

        // The bouncing hint is shown until the user has dismissed it once, since
        // hideNextChapterIndicator saves that flag.
        if (!AppUtil.isChapterIndicated(this@FolioActivity)) {
            showNextChapterView()
        }

        // Open search when a search term was passed in the intent
        val appSearchQuery = intent?.getStringExtra(APP_SEARCH_QUERY_TERM)
        // A search term in the intent opens the search screen right after loading.
        if (!appSearchQuery.isNullOrBlank()) {
            openSearchActivity(appSearchQuery)
        }
    }

    /**
     * Sends the learning path page event once, 2000 ms later, and returns true only on the call
     * that scheduled it. The page change listener uses this result to skip the swipe event for
     * that change.
     */
    private fun sendLaunchFromLearningPathEvent(): Boolean {
        var sent = false
        if (launchedFromLearningPath) {
            handler?.postDelayed({
                handleLaunchEbookPageEvent(LaunchFrom.LEARNING_PATH)
            }, 2000)
            launchedFromLearningPath = false
            sent = true
        }
        return sent
    }

    private fun goToPage(page: String) {
        // Without a page index the request is ignored.
        if (pagesInfoMap == null)
            return

        // Example: for page labels 1 to 200 and a request of "250", validation returns "200". Its
        // href is then looked up and the pager moves there, with pendingPage set first.
        val pageToGo = validateRequestedPageNumber(page)
        Timber.d("The requested page is $page and after validation target page is $pageToGo")
        if (pageToGo.isEmpty())
            return

        pagesInfoMap!![pageToGo]?.let {
            this.pendingPage = pageToGo
            setPagerToPosition(it)
        }
    }

    private fun indexBookPagesIfNeeded() {
        // A cached JSON index wins. Otherwise the nav file is read, the content folder is used
        // when the nav file gives an empty map, and any non-null result is written on the IO
        // dispatcher so the next open can read the cache.
        val indexedPagesFile = EpubFileUtils.getCurrentIndexedPagesFile()
        if (indexedPagesFile.exists()) {
            pagesInfoMap = loadIndexedPagesInfo(indexedPagesFile)
        } else {
            pagesInfoMap = EpubFileUtils.getPagesMapFromCurrentNavFile()
            if (pagesInfoMap!= null && pagesInfoMap!!.isEmpty()){
                // Fall back to the content directory when the nav file yields no pages
                pagesInfoMap = EpubFileUtils.getPagesMapFromCurrentContentDir()
            }
            pagesInfoMap?.let {
                lifecycleScope.launch(Dispatchers.IO) {
                    writeIndexedPages(indexedPagesFile, it)
                }
            }
        }
    }

    private fun loadIndexedPagesInfo(indexedPagesFile: File): Map<String, String> {
        return FileUtils.readStringMapFromJsonFile(indexedPagesFile)
    }

    private fun validateRequestedPageNumber(page: String): String {
        // A label present in the map is returned unchanged; only a missing label goes through the
        // numeric fallback.
        if (pagesInfoMap == null || !pagesInfoMap!!.containsKey(page)) {
            Timber.d("The book doesn't contain page $page")

            val numericPagesInfo = PagesUtil.filterOnlyNumericPages(pagesInfoMap!!)
            // With no numeric labels at all, the result is "" and goToPage stops.
            val newPage = numericPagesInfo.keys.minByOrNull { it.toInt() } ?: return ""

            try {
                val requestedPage = page.toInt()
                // Trace with numeric labels 1, 2, 5 and 9: "12" gives "9". "3" is reported missing
                // and replaced with what getNearestSmallerItem picks below 3. "x" fails parsing,
                // and "0" is not above the first label, so both give "1".
                val lastPage = numericPagesInfo.keys.maxOf { it.toInt() }
                if (requestedPage > lastPage) return lastPage.toString()
                if (requestedPage > newPage.toInt() && requestedPage < lastPage) {
                    sendMissingRequestedPageEvent(page)
                    return numericPagesInfo.keys.map { it.toInt() }
                        .getNearestSmallerItem(requestedPage).toString()
                }
            } catch (e: NumberFormatException) {
                // Non-numeric page requested, fall back to the first numeric page
            }
            return newPage
        }
        return page
    }

    fun resetPendingPage() {
        pendingPage = null
    }

    /** Opens SearchActivity with the given search term */
    fun openSearchActivity(searchTerm: String = "") {
        searchActivityLauncher.launch(searchTerm)
    }

    /** loads the stored data about the pages accessed while reading a book */
    private fun initPageTracking() {
        // Loading happens only while the list is empty, so pages added during this session are not
        // replaced.
        if (pagesAccessed.isNullOrEmpty()) {
            pagesAccessed = AppUtil.getReaderPagesAccessed(this)
        }
    }

    /** Method called from EBookFragment on bookmark clicked to move to that position */
    fun moveToEBookMarkClickedItemPosition() {
        if (eBookMarkFromIntent != null) {
            // The intent bookmark becomes the active one, and the jump runs 500 ms later through
            // eBookMarkRunnable.
            bookMark = eBookMarkFromIntent
            handler!!.postDelayed(eBookMarkRunnable, 500)
        }
    }

    /** Method called from App Search Activity on search item clicked
     * to move to highlighted word position in Epub */
    fun moveToHighlightedClickedItemPosition() {
        if (highlightFromIntent != null) {
            // The intent highlight becomes the active one, and the jump runs 500 ms later through
            // highlightsFromIntentRunnable.
            highlight = highlightFromIntent
            handler!!.postDelayed(highlightsFromIntentRunnable, 500)
        }
    }

    private fun showNextChapterView() {
        // Bounces 50 px down and back for 800 ms.
        val indicatorAnimation = TranslateAnimation(0f, 0f, 0f, 50f)
        indicatorAnimation.duration = 800
        indicatorAnimation.fillAfter = true
        // With INFINITE repeats in REVERSE mode, the bounce runs until hideNextChapterIndicator
        // clears it.
        indicatorAnimation.repeatCount = Animation.INFINITE
        indicatorAnimation.repeatMode = Animation.REVERSE

        binding.nextChapterIndicator.visible()
        binding.nextChapterIndicator.startAnimation(indicatorAnimation)
        // A tap explains the hint, then hides it for good.
        binding.nextChapterIndicator.setOnClickListener {
            Toast.makeText(this@FolioActivity, getString(R.string.chapter_indicator), Toast.LENGTH_LONG).show()
            hideNextChapterIndicator()
        }
    }

    private fun hideNextChapterIndicator() {
        binding.nextChapterIndicator.clearAnimation()
        binding.nextChapterIndicator.gone()
        // The saved flag stops onFolioBookLoaded from showing the hint again.
        AppUtil.saveChapterIndicator(this@FolioActivity, true)
    }

    // endregion

    // region Callbacks

    override fun onOrientationChanged(orientation: Int) {
        // 0 stands for vertical scrolling
        val direction = if (orientation == 0) {
            DirectionalViewpager.Direction.VERTICAL
        } else {
            DirectionalViewpager.Direction.HORIZONTAL
        }
        // A new adapter is built for the new direction and the pager returns to chapterPosition.
        // Vertical mode keeps one page offscreen on each side.
        binding.folioPageViewPager.setDirection(direction)
        if (openedBook != null && spineReferences != null) {
            folioPageViewAdapter =
                FolioPageFragmentAdapter(supportFragmentManager, spineReferences!!, openedBook!!.title, epubFileName, bookIsbn)
            binding.folioPageViewPager.adapter = folioPageViewAdapter
            binding.folioPageViewPager.currentItem = chapterPosition
            if (direction == DirectionalViewpager.Direction.VERTICAL)
                binding.folioPageViewPager.offscreenPageLimit = 1
        }
    }

    override fun onDayAndNightModeChanged(isNightMode: Boolean) {
        setToolbarDayAndNightMode(isNightMode)
    }

    override fun onFontChanged(font: Int) {
        sendAnalyticsEvent("ChangeFont")
    }


    /** Set PagerToPosition with webview and position
     *  @return true if same url and chapter else returns false via setPagerToPosition(href)
     * */
    fun setPagerToPosition(audioPosition: Int): Boolean {
        // Throws when audioPosition is outside textElementList. Example: src "chapter1.xhtml#p12"
        // becomes "text/chapter1.xhtml". It is compared with the current spine href ignoring
        // case, and the result is true when a move was requested.
        val textElement = textElementList[audioPosition]
        val getHref = textElement.src
        val getHrefArray = getHref.split("#").toTypedArray()
        val updatedHref = "text/" + getHrefArray[0]

        // When spineReferences is null, currentPageUrl is null, equals returns false and a move is
        // requested.
        val currentPageUrl = spineReferences?.get(binding.folioPageViewPager.currentItem)?.resource?.let {
            it.href
        }

        val isSameUrl = updatedHref.equals(currentPageUrl, true)
        if (!isSameUrl) setPagerToPosition(updatedHref)

        return !isSameUrl
    }

    override fun setPagerToPosition(href: String) {
        // TODO: Improve Sync between MediaController and ViewPager
        spineReferences!!.forEachIndexed { index, spineReference ->
            if (AppUtil.compareUrl(href, spineReference.resource.href)) {
                if (binding.folioPageViewPager.currentItem == index) {
                    getOpenedFolioPageFragment()?.loadRequestedPage()
                } else {
                    binding.folioPageViewPager.setCurrentItem(index, true)
                    setToolbarVisibility(false)
                }
                return
            }
        }
    }

    private fun getOpenedFolioPageFragment(): FolioPageFragment? {
        // Null when no adapter exists yet or the item at the current position is not a
        // FolioPageFragment.
        val itemId = binding.folioPageViewPager.currentItem
        return folioPageViewAdapter?.instantiateItem(
            binding.folioPageViewPager, itemId
        ) as? FolioPageFragment
    }

    override fun getChapterHtmlContent(position: Int): String {
        // Chapter HTML is read from the unpacked book files, not from the epublib Book.
        return readHtmlString(position)
    }

    /** setup ConfigFolio, Viewpager */
    private fun configFolio() {
        // Each page change stops TTS, sends analytics, records the new chapterPosition, hides the
        // hint and the toolbar, then reloads the page and restarts TTS in the new fragment.
        binding.folioPageViewPager.addOnPageChangeListener(object : DirectionalViewpager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                Timber.i("onPageSelected: position - $position")
                intermitTts()

                // The swipe direction is measured against the old chapterPosition, so
                // chapterPosition must be updated only after this call.
                if (!sendLaunchFromLearningPathEvent()) {
                    handlePageSwipeEvent(isNextPage = position > chapterPosition)
                }
                chapterPosition = position
                if (binding.nextChapterIndicator.isShown) hideNextChapterIndicator()
                setToolbarVisibility(false)
                getOpenedFolioPageFragment()?.loadRequestedPage()
                getOpenedFolioPageFragment()?.startTtsPlayer()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // The first position is chosen by priority: TOC href (including one matched from
        // activityTOCId), highlight, bookmark, search result, intent bookmark page, intent
        // highlight page, saved state, and finally position 1.
        if (openedBook != null && spineReferences != null) {
            folioPageViewAdapter =
                FolioPageFragmentAdapter(supportFragmentManager, spineReferences!!, openedBook!!.title, epubFileName, bookIsbn)
            binding.folioPageViewPager.setDirection(DirectionalViewpager.Direction.HORIZONTAL)
            binding.folioPageViewPager.adapter = folioPageViewAdapter

            activityTOCId?.run { setSelectedTOCHrefToChapterId(this) }

            if (selectedTOCHref != null) {
                moveToSelectedPositionInTOC()
                return
            }
            if (highlight != null) {
                moveToHighlightedPosition()
                return
            }
            if (bookMark != null) {
                moveToBookMarkPosition()
                return
            }
            if (contentResult != null) {
                moveToSearchItemJavaScript()
                return
            }
            if (eBookMarkFromIntent != null) {
                binding.folioPageViewPager.currentItem = eBookMarkFromIntent!!.page
                Timber.d("Bookmark clicked from EBookFragment.")
                return
            }
            if (highlightFromIntent != null) {
                binding.folioPageViewPager.currentItem = highlightFromIntent!!.page
                Timber.d("Highlight Item clicked from AppSearchActivity.")
                return
            }
            val bookState = viewModel.getBookStateFromStorage(openedBook!!.title)
            // A null title means no state was saved for this book.
            if (bookState.title != null) {
                binding.folioPageViewPager.visible()
                binding.folioPageViewPager.currentItem = bookState.viewPagerPosition
            } else {
                // A first open starts at spine index 1 and sends the learning path event.
                binding.folioPageViewPager.currentItem = 1
                sendLaunchFromLearningPathEvent()
            }
        }
    }

    private fun handlePageSwipeEvent(isNextPage: Boolean) {
        getOpenedFolioPageFragment()?.handlePageSwipeEvent(isNextPage)
    }

    private fun handleLaunchEbookPageEvent(launchFrom: LaunchFrom, tags: Map<String, String>? = null) {
        getOpenedFolioPageFragment()?.getCurrentPageNumberAndSendLaunchEbookAnalyticEvent(launchFrom, tags)
    }

    private fun setSpineReferenceTitle() {
        // Example: for spine "ch2.xhtml" and TOC entries for ch1 and ch2, the first pass sets the
        // title to "" and the second sets the ch2 title and breaks. A spine entry that no TOC
        // entry matches ends with "", and an empty TOC leaves the titles untouched.
        if (tocReferences == null) return

        for (i in spineReferences!!.indices) {
            val spineRefHref = spineReferences!![i].resource.href
            for (j in tocReferences!!.indices) {
                if (tocReferences!![j].resource.href.equals(spineRefHref, ignoreCase = true)) {
                    spineReferences!![i].resource.title = tocReferences!![j].title
                    break
                } else {
                    spineReferences!![i].resource.title = ""
                }
            }
        }
    }

    override fun setLastWebViewPosition(position: Int) {
        // The offset is only stored here; saveBookStateIntoStorage persists it.
        webViewScrollPosition = position
    }

    private fun readHtmlString(position: Int): String {
        // Example: for root R, package folder P and href "text/c1.xhtml", the file read is
        // "R/text/c1.xhtml" when the OPF sits in R, and "R/P/text/c1.xhtml" otherwise.
        val chapterHref = spineReferences!![position].resource.href
        val rootPath = EpubFileUtils.getFolioEpubBookRootPath(epubFileName!!)
        val packagePath = AppUtil.getPathOPF(rootPath, this)
        return EpubManipulator.readPage(
            if (AppUtil.checkOPFInRootDirectory(rootPath, this))
                "$rootPath/$chapterHref"
            else
                "$rootPath/$packagePath/$chapterHref"
        )
    }

    /** set Views Related to BookMark Image according to their parameter */
    fun updateBookMarkView(marked: Boolean) {
        val pressedStatus = if (marked) R.string.remove_bookmark else R.string.add_bookmark
        // isBookMarked, the activated state and the spoken description are updated together so
        // that the bookmark button event and TalkBack agree.
        isBookMarked = marked
        toolbarBinding.bookmarkButton.isActivated = marked
        toolbarBinding.bookmarkButton.contentDescription = getString(pressedStatus)
    }

    /**
     * Returns the audio element at [position], or null if no audio elements are loaded
     */
    fun getElement(position: Int): AudioElement? {
        // An index outside the list throws instead of returning null.
        return audioElementArrayList?.get(position)
    }

    private fun moveToSearchedItem(href: String) {

        // Without a spine the search jump is dropped.
        if (spineReferences == null) {
            Timber.w("spineReferences is null, search flow is interrupted!")
            return
        }
        spineReferences!!.forEachIndexed { index, spineReference ->
            val spineHref = spineReference.resource.href
            // The chapter is matched by href, ignoring case. When it is already the current page,
            // SearchItemEvent is posted before the pager call, and the toolbar hides in both
            // cases.
            if (href.equals(spineHref, ignoreCase = true)) {
                if (binding.folioPageViewPager.currentItem == index) {
                    eventBus.post(SearchItemEvent())
                }
                binding.folioPageViewPager.setCurrentItem(index, true)
                Timber.d("### href = $href $$ spineHref: $spineHref at $index")
                setToolbarVisibility(false)

                return
            }
        }
    }

    /**
     * Checks if there is any kind of audio playing either Tts or MediaController
     * @return true if audio is playing else false
     */
    fun isAudioPlaying(): Boolean {
        // The SMIL flag decides which player is asked; an absent player counts as not playing.
        return if (isSmilAvailable) {
            mediaPlayerHandler?.isPlaying == true
        } else {
            ttsHandler?.isSpeaking == true
        }
    }

    /**
     * Starts/Pause audio playback/text_to_speech respectively
     */
    fun playAudio(isFromSelectedText: Boolean) {

        // The mode is stored so that onTTSInitSuccess can reuse it after asynchronous init.
        this.isFromSelectedText = isFromSelectedText
        // Initialize TTS if audio is not available else use MediaController
        if (isSmilAvailable) {
            if (mediaPlayerHandler == null) {
                mediaPlayerHandler = MediaPlayerHandler(this)
            }
            mediaPlayerHandler?.playAudio()
        } else if (ttsHandler == null) {
            showProgressDialog()
            val publicationIdentifier = openedBook?.title ?: ""
            ttsHandler = TextToSpeechHandler(this, this, publicationIdentifier)
        } else {
            playOrPauseTTS(isFromSelectedText)
        }
    }

    /**
     * @see TextToSpeechHandler.skipForwardBackwardSentence
     * @param event Indicating whether audio was skipped forward or backward, with its speedChange
     */
    fun skipForwardBackwardSentence(event: SkipForwardBackwardEvent) {
        // TODO: add skip forward/backward facility for mediaPlayer when audio is available
        if (ttsHandler == null) {
            // A skip before TTS exists starts TTS instead; while paused, the skip is ignored.
            playAudio(false)
        } else if (ttsHandler!!.isSpeaking){
            ttsHandler?.skipForwardBackwardSentence(event)
        }
    }

    private fun playOrPauseTTS(isFromSelectedText: Boolean) {
        ttsHandler?.let {
            // The speaking state decides the action, so each call toggles the player.
            if (it.isSpeaking) {
                it.pauseTTS()
            } else {
                it.playTTS(isFromSelectedText)
            }
        }
    }

    /**
     * Sets Intermiting Tts Player
     */
    private fun intermitTts() {
        // Removing the queued restart keeps a finished utterance from the old page from replaying
        // after the page changes.
        handler?.removeCallbacks(ttsRestartRunnable)
        ttsHandler?.intermitTTS()
    }

    /**
     * Sets Speed rate for Audio Concerning parameter
     */
    fun setSpeechRate(speed: Float) {
        if (isSmilAvailable) {
            mediaPlayerHandler?.setSpeedRate(speed)
        } else {
            ttsHandler?.setSpeechRate(speed)
        }
    }

    override fun onTTSInitSuccess() {
        dismissProgressDialog()
        // Autoplay is skipped if the activity is finishing or audio already started by another
        // path.
        if (!isFinishing && !isAudioPlaying()) {
            playOrPauseTTS(isFromSelectedText)
        }
    }

    override fun onTTSInitFailure() {
        dismissProgressDialog()
        Timber.e("TTS init Failed")
    }

    override fun onTTSUtteranceProgressCompleted() {
        restartTts()
    }


    /**
     * Posts the runnable that restarts Tts playback
     */
    private fun restartTts(): Boolean? {
        // Returns null once onDestroy has nulled the handler.
        return handler?.post(ttsRestartRunnable)
    }

    override fun onTtsPlayPauseButtonToggled() {
        togglePlayPauseTtsButton()
    }

    private fun togglePlayPauseTtsButton() {
        // The button is toggled only while the audio dialog is shown, found by its tag.
        val audioViewBottomDialog =
            supportFragmentManager.findFragmentByTag(AudioViewBottomDialog.TAG) as? AudioViewBottomDialog
        audioViewBottomDialog?.apply {
            togglePlayPauseButton()
        }
    }

    override fun onTtsSkipForwardBackwardClicked(event: SkipForwardBackwardEvent) {
        // A skip only refreshes the dialog's play and pause button.
        togglePlayPauseTtsButton()
    }

    private fun showProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = ProgressDialog.show(this, getString(R.string.please_wait))
    }

    private fun dismissProgressDialog() {
        // Only a showing dialog is dismissed and dropped.
        progressDialog?.takeIf { it.isShowing }?.run {
            dismiss()
            progressDialog = null
        }
    }

    fun moveToNextPage() {
        val nextIndex = binding.folioPageViewPager.currentItem + 1
        // On the last chapter nothing happens; otherwise the pager moves forward and TTS is asked
        // to continue on the new page.
        if (nextIndex < (binding.folioPageViewPager.adapter?.count ?: 0)) {
            binding.folioPageViewPager.setCurrentItem(nextIndex, true)
            eventBus.post(PlayTtsEvent(false))
        }
    }

    @Synchronized
    private fun moveToSelectedPositionInTOC() {
        // If not ready, selectedTOCHref is kept so that configFolio can apply it once the pager
        // exists.
        if (isNotReady(selectedTOCHref)) return

        val href = selectedTOCHref!!
        setPagerToPosition(href)
        // The anchor is the text after the first '#': "ch3.xhtml#sec2" gives "sec2". With no '#'
        // there is no anchor and nothing is posted.
        val indexOfHashSign = href.indexOf('#')
        val anchorId = if (indexOfHashSign < 0) "" else href.substring(indexOfHashSign + 1)
        if (anchorId.isNotEmpty()) {
            val event = TOCClickedEvent(anchorId)
            eventBus.post(event)
        }
        selectedTOCHref = null
    }

    private fun isNotReady(item:Any?):Boolean{
        // True when the binding, the pager, the spine or the requested item is missing; callers
        // then return and leave their request in place.
        return if (_binding?.folioPageViewPager == null || spineReferences == null || item == null) return true else false
    }

    @Synchronized
    private fun moveToHighlightedPosition() {
        if (isNotReady(highlight)) return

        // The pager moves to the highlight's chapter first, then the id is posted so the page can
        // scroll to the highlight.
        binding.folioPageViewPager.currentItem = highlight!!.page
        val highlightId = highlight!!.id
        eventBus.post(HighlightPositionEvent(highlightId))
        highlight = null
    }

    @Synchronized
    private fun moveToBookMarkPosition() {
        if (isNotReady(bookMark)) return

        // The pager moves to the bookmark's chapter, the id is posted for scrolling, and the
        // button is shown as bookmarked. The id must be non-null.
        binding.folioPageViewPager.currentItem = bookMark!!.page
        val bookMarkId = bookMark!!.id
        eventBus.post(BookMarkPositionEvent(bookMarkId!!))
        updateBookMarkView(true)
        bookMark = null
    }

    @Synchronized
    private fun moveToSearchItemJavaScript() {
        if (isNotReady(contentResult)) return

        // The pager is hidden while it moves to the matching chapter, then shown again; the query
        // and match index are stored first for the page to use.
        binding.folioPageViewPager.gone()
        givenSearchQuery = contentResult!!.searchTerm
        searchedIndex = contentResult!!.index
        moveToSearchedItem(contentResult!!.path!!)
        binding.folioPageViewPager.visible()
        contentResult = null
    }

    private fun showWarningMessage(message: Int) {
        // The dialog cannot be cancelled, so the user can only leave through OK, which finishes
        // the activity.
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
        builder.setCancelable(false)
        builder.setPositiveButton(getString(R.string.OK)) { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        builder.create()
        builder.show()
    }

    private fun showVulnerableEpubToast() {
        // The toast outlives the activity, which finishes right after.
        Toast.makeText(this@FolioActivity, R.string.vulnerable_epub_warning, Toast.LENGTH_LONG).show()
        finish()
    }

    private fun setSelectedTOCHrefToChapterId(chapterId: String) {
        // Does nothing when selectedTOCHref is already set, so an earlier TOC selection takes
        // precedence over the intent's chapter id.
        spineReferences!!.forEach {
            val spineRefHref = it.resourceId
            // Substring match on the resource id; the first matching spine entry wins.
            if (selectedTOCHref == null && spineRefHref.contains(chapterId)) {
                selectedTOCHref = it.resource.href
            }
        }
    }

    private fun saveReaderPagesAccessed() {
        // An empty or null list is not saved.
        if (!pagesAccessed.isNullOrEmpty()) {
            AppUtil.saveReaderPagesAccessed(this, pagesAccessed)
        }
    }

    fun hasPageAlreadyAccessed(page: String): Boolean {
        // A page is reported as not accessed while tracking is not loaded.
        return pagesAccessed?.contains(page) ?: false
    }

    /**
     * Returns null when tracking is not loaded, otherwise the result of add.
     */
    fun addAccessedPage(page: String) = pagesAccessed?.add(page)

    fun saveBookStateIntoStorage() {
        // The save is skipped when the views are gone or no book is loaded; it stores the pager
        // index and scroll offset under the book title.
        _binding?.folioPageViewPager?.let {
            val lastWebViewPage = it.currentItem
            openedBook?.title?.let { title ->
                viewModel.saveBookStateIntoStorage(title, lastWebViewPage, webViewScrollPosition)
            }
        }
    }

    // endregion

    // region Analytics

    fun sendLaunchEbookPageEvent(launchFrom: LaunchFrom, pageNumber: String, tags: Map<String, String>? = null) {
        // The event uses category "Page" and action "View"; extra tags are merged last, so they
        // can override LAUNCHED_FROM or PAGE_NUMBER.
        Timber.i("Analytic event: launched from: ${launchFrom.tag}; page - $pageNumber; tags - $tags")
        val data = hashMapOf("LAUNCHED_FROM" to launchFrom.tag, "PAGE_NUMBER" to pageNumber)
        if (tags != null) {
            data.putAll(tags)
        }
        sendAnalyticsEvent("View", data, "Page")
    }

    private fun sendMissingRequestedPageEvent(pageNumber: String) {
        sendAnalyticsEvent("MissingPageElement", hashMapOf("PAGE" to pageNumber))
    }

    private fun sendAnalyticsEvent(action: String, data: HashMap<String, String>? = null, category: String? = null) {
        // Every event carries the ISBN, which must be set. The passed data is merged after it, so
        // a caller's "ISBN" key wins, and the category defaults to "Reader".
        val allData = hashMapOf("ISBN" to bookIsbn!!)
        data?.let {
            allData.putAll(it)
        }
        val event = FolioAnalyticsEvent(action, allData, category ?: "Reader")
        FolioAnalyticsManager.sendReaderEvent(event)
        Timber.d("Analytic event sent: category: ${category ?: "Reader"}; action - $action; tags - $allData")
    }

    private fun getPageNumberString(pageNumber: String?): String {
        // Example: "12" gives "12", while "0", "-3", "ii" and null all give "unknown".
        val pageInt = pageNumber?.toIntOrNull()?.takeIf { it > 0 }
        return pageInt?.toString() ?: "unknown"
    }

    // endregion

    // region Touch Handling

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning true marks the event as handled, so nothing below the activity sees it while
        // taps are blocked.
        return if (preventedTapHandle)
            true
        else
            super.dispatchTouchEvent(ev)
    }

    private fun preventTapHandlingForAWhile() {
        // Ignore touch events for a short while
        preventedTapHandle = true
        // The block lifts 300 ms later, unless onDestroy has nulled the handler first.
        handler?.postDelayed({ preventedTapHandle = false }, 300)
    }

    // endregion

    enum class EpubSourceType {
        /**
         * RAW makes parseInitData read the path extra as an int resource id; the other types read
         * it as a file path.
         */
        RAW, ASSESTS, SD_CARD
    }

    // region Companion Object

    companion object {

        /**
         * Intent extra keys read in parseInitData; the source path key holds a file path or a raw
         * id depending on the source type.
         */
        const val INTENT_EPUB_SOURCE_PATH = "com.gallelio.epub_asset_path"
        const val INTENT_EPUB_ISBN = "Isbn"
        const val INTENT_EPUB_SOURCE_TYPE = "epub_source_type"
        const val INTENT_ACTIVITY_TOC_ID = "INTENT_ACTIVITY_TOC_ID"
        const val INTENT_LAUNCHED_FROM = "LAUNCHED_FROM"

        /**
         * Extra keys for a bookmark or highlight to open at, and for a search term that opens the
         * search screen after loading.
         */
        const val BOOKMARK_ITEM = "bookmark_item"
        const val HIGHLIGHT_ITEM = "highlight_item"
        const val APP_SEARCH_QUERY_TERM = "AppSearchQueryTerm"
        const val EMPTY = ""

    }

    // endregion
}
