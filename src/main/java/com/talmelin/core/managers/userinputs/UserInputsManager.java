/*
 * Acts as a singleton hub over the per-type user-input managers (bookmark, highlight, note,
 * exercise), combining their results for the current user and shaping them into display lists.
 * init must run first, because the managers map is filled only there and every loading, clearing
 * and remapping method iterates it. loadUserInputsForBook returns one list per manager type plus a
 * combined "all" list, each sorted by page id and broken up by section and page headers.
 * loadUserInputsForBook2 instead splits highlights and notes from bookmarks and gives each item a
 * numeric page number. checkPassthroughV1 rewrites stored page ids to a book's original ids and
 * saves the changed entries back through their managers.
 */
package com.talmelin.core.managers.userinputs;

import android.util.Log;

import com.talmelin.core.database.core.IDatabaseUserInputs;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.models.book.v2.Content;
import com.talmelin.core.models.userinputs.Bookmark;
import com.talmelin.core.models.userinputs.Highlight;
import com.talmelin.core.models.userinputs.Note;
import com.talmelin.core.models.userinputs.UserInput;
import com.talmelin.core.ui.userinputs.UserInputItem;
import com.talmelin.core.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class UserInputsManager {
  // ===========================================================================
  // Constants
  // ===========================================================================
  public static final String kALL = "all";

  // ===========================================================================
  // Singleton
  // ===========================================================================
  private static final UserInputsManager instance = new UserInputsManager();

  /**
   * The instance is created eagerly when the class loads, so every caller shares the same managers
   * map.
   */
  public static UserInputsManager getInstance() {
    return instance;
  }

  // ===========================================================================
  // Members
  // ===========================================================================
  private final HashMap<String, UserInputManager> managers = new HashMap<>();
  private ArrayList<Book> booksCache = new ArrayList<>();

  // ===========================================================================
  // Methods
  // ===========================================================================
  public void init() {

    // Entries are keyed by getType(), so a second manager reporting the same type replaces the
    // first. The switch statements below match the strings "bookmark", "highlight", "note" and
    // "exercise", so an item is built only when getType() returns one of these.
    managers.put(BookmarkManager.getInstance().getType(), BookmarkManager.getInstance());
    managers.put(HighlightManager.getInstance().getType(), HighlightManager.getInstance());
    managers.put(NoteManager.getInstance().getType(), NoteManager.getInstance());
    managers.put(ExerciseManager.getInstance().getType(), ExerciseManager.getInstance());

  }

  /**
   * Concatenates the app studio id, userId and bookId with no separator and takes
   * String.hashCode(), which may be negative; a hash of -42 would give "hash-42". Because there is
   * no separator, only the joined text matters: ("ab","c") and ("a","bc") yield the same id.
   */
  public static String computeId(String userId, String bookId) {
    return "hash" + (ConfigManager.getInstance().getConfigApp().getAppStudioId() + userId + bookId).hashCode();
  }

  /**
   * Uses the same scheme as computeId, with three more fields appended before hashing.
   */
  public static String computeExerciseId(String userId, String bookId, String studioID, String contentId, String exerciseHash) {
    return "hash" + (ConfigManager.getInstance().getConfigApp().getAppStudioId() + userId + bookId + studioID + contentId + exerciseHash).hashCode();
  }

  /**
   * In-memory manager state is cleared first. Stored rows are deleted only if the "UserInputs"
   * database category resolves to a non-null manager.
   */
  public void clearUserInputs() {
    for (UserInputManager manager : getInstance().getManagers()) {
      manager.clear();
    }
    final IDatabaseUserInputs managerUserInputs = (IDatabaseUserInputs) DatabaseManager.getManagerByCategory("UserInputs");
    if (managerUserInputs != null) {
      managerUserInputs.deleteAllUserInputs();
    }
  }

  /**
   * Holds filter settings for highlights and notes. The constructor reads indices 0 to 4 of the
   * highlight colors, so it needs at least five colors or get() throws. hasColor checks
   * mUsedColors, a copy of every highlight color, not the enabled flags in mColors.
   */
  public static class FilterBy {
    public boolean mHighlights = true;
    public boolean mNotes = true;
    public ArrayList<FilterColor> mColors;
    public ArrayList<Integer> mUsedColors;

    public FilterBy() {
      mColors = new ArrayList<>();
      mColors.add(new FilterColor(HighlightManager.getInstance().getColors().get(0), "Yellow", true));
      mColors.add(new FilterColor(HighlightManager.getInstance().getColors().get(1), "Green", true));
      mColors.add(new FilterColor(HighlightManager.getInstance().getColors().get(2), "Blue", true));
      mColors.add(new FilterColor(HighlightManager.getInstance().getColors().get(3), "Pink", true));
      mColors.add(new FilterColor(HighlightManager.getInstance().getColors().get(4), "Purple", true));

      mUsedColors = new ArrayList<>();
      for (Integer color : HighlightManager.getInstance().getColors()) {
        mUsedColors.add(color);
      }
    }

    public ArrayList<FilterColor> getColors() {
      return mColors;
    }

    /**
     * Both setters return this, so calls can be chained.
     */
    public FilterBy setHighlights(boolean bool) {
      mHighlights = bool;
      return this;
    }

    public FilterBy setNotes(boolean bool) {
      mNotes = bool;
      return this;
    }

    public boolean hasHighlights() {
      return mHighlights;
    }

    public boolean hasNotes() {
      return mNotes;
    }

    /**
     * The int is boxed to Integer, so contains compares by value through equals.
     */
    public boolean hasColor(int color) {
      return mUsedColors.contains(color);
    }

    /**
     * This is a non-static inner class, so each FilterColor is bound to the FilterBy instance that
     * created it.
     */
    public class FilterColor {
      private int color;
      private String name;
      private boolean enabled;

      public FilterColor(int color, String name, boolean enabled) {
        this.color = color;
        this.name = name;
        this.enabled = enabled;
      }

      public int getColor() {
        return color;
      }

      public String getName() {
        return name;
      }

      public boolean isEnabled() {
        return enabled;
      }

      public FilterColor setEnabled(boolean bool) {
        enabled = bool;
        return this;
      }
    }
  }

  /**
   * Returns the live values view of a HashMap, so the order in which managers are visited, and
   * hence the order of merged results, is unspecified.
   */
  public Collection<UserInputManager> getManagers() {
    return managers.values();
  }

  /**
   * Concatenates every manager's entries for the current user, in manager iteration order, without
   * sorting.
   */
  public ArrayList<UserInput> loadUserInputs() {
    ArrayList<UserInput> userInputs = new ArrayList<>();
    final String userId = UsersManager.getInstance().getUserId();
    for (UserInputManager manager : managers.values()) {
      userInputs.addAll(manager.loadByUser(userId));
    }
    return userInputs;
  }

  /**
   * Works like loadUserInputs but collects only the entries each manager reports as needing sync.
   */
  public ArrayList<UserInput> loadUserInputsToSync() {
    ArrayList<UserInput> userInputs = new ArrayList<>();
    final String userId = UsersManager.getInstance().getUserId();
    for (UserInputManager manager : managers.values()) {
      userInputs.addAll(manager.loadByUserAndToSync(userId));
    }
    return userInputs;
  }


  /**
   * A null projectId loads the user's inputs across all books. Exercise inputs produce no item, so
   * the "exercise" key maps to an empty list. The same UserInputItem objects appear both in their
   * type list and in the "all" list.
   */
  public HashMap<String, ArrayList<UserInputItem>> loadUserInputsForBook(String projectId) {
    HashMap<String, ArrayList<UserInputItem>> list = new HashMap<>();
    final String userId = UsersManager.getInstance().getUserId();

    ArrayList<UserInputItem> allList = new ArrayList<>();
    list.put(kALL, allList);

    for (UserInputManager manager : getInstance().getManagers()) {
      final ArrayList<UserInput> userInputs = projectId != null ? manager.loadByUserAndBook(userId, projectId) : manager.loadByUser(userId);
      final ArrayList<UserInputItem> userInputsItems = new ArrayList<>();
      if (userInputs != null) {
        for (UserInput userInput : userInputs) {
          UserInputItem.Type type = UserInputItem.Type.UNKNOW;
          UserInputItem userInputItem = null;
          switch (manager.getType()) {
            case "bookmark":
              type = UserInputItem.Type.BOOKMARK;
              userInputItem = new UserInputItem(type, userInput.getSharingId(), userInput.getPageId());
              userInputItem.setBookmark((Bookmark) userInput);
              break;
            case "highlight":
              type = UserInputItem.Type.HIGHLIGHT;
              userInputItem = new UserInputItem(type, userInput.getSharingId(), userInput.getPageId());
              userInputItem.setHighlight((Highlight) userInput);
              break;
            case "note":
              type = UserInputItem.Type.NOTE;
              userInputItem = new UserInputItem(type, userInput.getSharingId(), userInput.getPageId());
              userInputItem.setNote((Note) userInput);
              break;
            case "exercise":
              type = UserInputItem.Type.EXERCICE;
              break;
          }
          if (userInputItem != null) {
            userInputItem.setTitle(userInput.getPageTitle());
            userInputsItems.add(userInputItem);
          }
        }
      }
      // addSectionHeaders sorts userInputsItems in place, so the bare items added to "all" on the
      // next lines are already sorted by page id within each type.
      ArrayList<UserInputItem> userInputWithHeaders = addSectionHeaders(userInputsItems);
      list.put(manager.getType(), userInputWithHeaders);
      // Only the bare items go into "all", not the headered list, so headers are not duplicated
      // there.
      list.get(kALL).addAll(userInputsItems);
    }

    // Headers for "all" are rebuilt over the merged types, so a bookmark and a highlight on the
    // same page end up under one shared page subheader.
    list.put(kALL, addSectionHeaders(list.get(kALL)));

    return list;
  }


  // Collects highlights and notes under "all" and bookmarks under "bookmark",
  // computing the page number of each item (used for sorting)
  public HashMap<String, ArrayList<UserInputItem>> loadUserInputsForBook2(String projectId) {
    // Unlike loadUserInputsForBook, this method adds no headers and does no sorting, and exercise
    // inputs are dropped.
    HashMap<String, ArrayList<UserInputItem>> list = new HashMap<>();
    final String userId = UsersManager.getInstance().getUserId();

    ArrayList<UserInputItem> allList = new ArrayList<>();
    ArrayList<UserInputItem> pinnedList = new ArrayList<>();

    list.put(kALL, allList);

    for (UserInputManager manager : getInstance().getManagers()) {
      final ArrayList<UserInput> userInputs = projectId != null ? manager.loadByUserAndBook(userId, projectId) : manager.loadByUser(userId);
      final ArrayList<UserInputItem> userInputsItems = new ArrayList<>();
      if (userInputs != null) {
        for (UserInput userInput : userInputs) {
          Book userBook = ContentManager.getInstance().getBookForSharingId(userInput.getSharingId(), true);
          Content userPage = null;
          if (userBook != null) {
            userPage = userBook.getPageWithId(UrlUtils.extractPageFromUrl(userInput.getPageId()));
          }
          // Maybe the pageId does not exist in the current version of the book, so we will check if it exists
          // in the original toc file instead.
          if (userBook != null && userPage == null && ConfigManager.getInstance().getInternalConfig().fixNewPageIdEnabled) {
            String newPageId = userBook.getOriginalPageIdIfNeeded(userInput.getPageId());
            if (newPageId != null) {
              userPage = userBook.getPageWithId(newPageId);
            }
          }

          UserInputItem.Type type = UserInputItem.Type.UNKNOW;
          UserInputItem userInputItem = null;
          switch (manager.getType()) {
            case "bookmark":
              type = UserInputItem.Type.BOOKMARK;
              // This constructor also takes the user date, which the header-based method does not
              // pass.
              userInputItem = new UserInputItem(type, userInput.getSharingId(), userInput.getPageId(), userInput.getUserDate());
              userInputItem.setBookmark((Bookmark) userInput);
              pinnedList.add(userInputItem);
              break;
            case "highlight":
              type = UserInputItem.Type.HIGHLIGHT;
              userInputItem = new UserInputItem(type, userInput.getSharingId(), userInput.getPageId(), userInput.getUserDate());
              userInputItem.setHighlight((Highlight) userInput);
              allList.add(userInputItem);
              break;
            case "note":
              type = UserInputItem.Type.NOTE;
              userInputItem = new UserInputItem(type, userInput.getSharingId(), userInput.getPageId(), userInput.getUserDate());
              userInputItem.setNote((Note) userInput);
              allList.add(userInputItem);
              break;
            case "exercise":
              type = UserInputItem.Type.EXERCICE;
              break;
          }
          if (userInputItem != null) {
            userInputItem.setTitle(userInput.getPageTitle());
            // Defaults to 0, which stays in place when there is no book, no page values, or no
            // numeric page number.
            userInputItem.setPageNumber(0);
            if(userBook != null) {
              // setPageNumber for each item. Needed for sorting
              Book.NumPageValues numPageValues = userBook.getNumPageByPageId(userInputItem.getPageId().toLowerCase(Locale.ROOT));
              if (numPageValues != null) {

                // The digital page number takes precedence. If it is non-null but not numeric (for
                // example "iv"), the physical numbers are never tried and the value stays 0. If it
                // is null and the physical numbers are ["12","13"], the result is 12.
                if (numPageValues.digitalPageNumber != null) {
                  try {
                    userInputItem.setPageNumber(Integer.parseInt(numPageValues.digitalPageNumber));
                  } catch (NumberFormatException e) {
                    // non-numeric page number: keep 0
                  }
                } else {

                  if (numPageValues.physicalPageNumbers.size() > 0) {
                    try {
                      userInputItem.setPageNumber(Integer.parseInt(numPageValues.physicalPageNumbers.get(0)));
                    } catch (NumberFormatException e) {
                      // non-numeric page number: keep 0
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    // kALL is "all", so this puts allList again under the same key.
    list.put("all", allList);
    list.put("bookmark", pinnedList);


    return list;
  }

  /**
   * Compares page ids as plain strings, so "p10" sorts before "p2". A null item compares as equal
   * to anything.
   */
  private static int compareByPageId(UserInputItem a, UserInputItem b) {
    if (a != null && b != null) {
      return a.getPageId().compareTo(b.getPageId());
    }
    return 0;
  }

  /**
   * Returns a new list, and sorts the input list in place as a side effect. A null or empty input
   * gives an empty list. A HEADER is emitted whenever the unit title differs from the previous
   * item's, and a SUBHEADER whenever the page id changes and the page title differs from the
   * section title.
   */
  private ArrayList addSectionHeaders(ArrayList<UserInputItem> items) {
    ArrayList<UserInputItem> sectionItems = new ArrayList<>();
    if (items != null && items.size() != 0) {
      if (items.size() > 1) {
        Collections.sort(items, (a, b) -> compareByPageId(a, b));
      }
      String lastSectionTitle = null;
      String lastPageIdAdded = null;
      for (int i = 0; i < items.size(); i++) {
        UserInputItem item = items.get(i);
        // The book is looked up again for each item, using the same original-page-id fallback as
        // loadUserInputsForBook2.
        final Book book = ContentManager.getInstance().getBookForSharingId(item.getSharingId(), true);
        Content content = null;
        if (book != null) {
          content = book.getPageWithId(UrlUtils.extractPageFromUrl(item.getPageId()));
        }
        // Maybe the pageId does not exist in the current version of the book, so we will check if it exists
        // in the original toc file instead.
        if (book != null && content == null && ConfigManager.getInstance().getInternalConfig().fixNewPageIdEnabled) {
          String newPageId = book.getOriginalPageIdIfNeeded(item.getPageId());
          if (newPageId != null) {
            content = book.getPageWithId(newPageId);
          }
        }

        item.setContent(content);

        // Without content, the section title becomes "" and the page title falls back to the
        // item's stored title, so content-less items that are adjacent after sorting share one
        // empty header.
        String sectionTitle = content != null ? content.unitTitle() : "";
        String pageTitle = content != null ? content.getTitle() : item.getTitle();
        // Sorting is by page id, not by unit, so a unit whose pages are not contiguous in that
        // order gets a fresh header for each run.
        if (lastSectionTitle == null || !lastSectionTitle.equals(sectionTitle)) {
          UserInputItem section = new UserInputItem(UserInputItem.Type.HEADER, item.getSharingId(), item.getPageId());
          section.setTitle(sectionTitle);
          sectionItems.add(section);
          lastSectionTitle = sectionTitle;
        }

        // Add a page subheader when the page changes,
        // unless the page title equals the section title
        if ((lastPageIdAdded == null || !lastPageIdAdded.equals(item.getPageId())) && !pageTitle.equals(sectionTitle)) {
          lastPageIdAdded = item.getPageId();
          UserInputItem pageSection = new UserInputItem(UserInputItem.Type.SUBHEADER, item.getSharingId(), item.getPageId());
          pageSection.setTitle(pageTitle);
          sectionItems.add(pageSection);
        }

        item.setContent(content);
        sectionItems.add(item);
      }
    }
    return sectionItems;
  }

  protected ArrayList<Book> getBooksCache() { return booksCache; }

  /**
   * Returns 0 without touching storage for a null book or one without a new TOC. Otherwise it
   * returns how many inputs across all managers had their page id replaced by the book's original
   * id.
   */
  public int checkPassthroughV1(Book book) {
    final long t0 = System.currentTimeMillis();
    if (book == null || !book.hasNewToc()) {
      return 0;
    }

    ArrayList<UserInput> userInputsToUpdate = new ArrayList<>();

    final String userId = UsersManager.getInstance().getUserId();
    for (UserInputManager manager : getInstance().getManagers()) {
      final ArrayList<UserInput> userInputs = manager.loadByUserAndBook(userId, book.getProjectId());
      final ArrayList<UserInput> managerInputsToUpdate = new ArrayList<>();
      for (UserInput userInput : userInputs) {
        String newPageId = book.getOriginalPageIdIfNeeded(userInput.getPageId());
        // A null result means the stored page id needs no remapping, so the entry is left as is.
        if (newPageId != null) {
          userInput.setPageId(newPageId);
          userInput.update();
          managerInputsToUpdate.add(userInput);
        }
      }
      // Each manager saves only the entries it changed, and only when there is at least one, so no
      // empty batch is written.
      if (managerInputsToUpdate.size() > 0) {
        manager.save(userId, managerInputsToUpdate);
        userInputsToUpdate.addAll(managerInputsToUpdate);
      }
    }
    final long t1 = System.currentTimeMillis();
    // Logs the updated count and the elapsed milliseconds, measured from entry to just after the
    // last save.
    Log.d("PassthroughV1", String.format("checkPassthroughV1 %d user inputs updated (%dms)", userInputsToUpdate.size(), (t1-t0)));

    return userInputsToUpdate.size();
  }
}
