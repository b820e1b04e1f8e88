/*
 * Wraps the reader screen's inflated layout, whose root is a DrawerLayout, in an object that holds
 * a typed, non-null reference to each named child view. Callers either use one of the inflate
 * overloads, which inflate R.layout.activity_reader and pass the result to bind, or call bind
 * directly on a tree they inflated themselves. bind looks up every required id in a fixed order.
 * It then either builds the binding through the private constructor or throws, naming the first id
 * it could not find. All references are final, so the binding reflects the tree as it stood when
 * bind ran.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.talmelin.core.R;
import com.talmelin.core.ui.reader.horizontalpager.HorizontalContentPager;
import com.talmelin.core.ui.reader.verticalpager.VerticalContentPager;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; instances come only
 * from bind, because the constructor is private.
 */
public final class ActivityReaderBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed through getRoot. bind passes this same object again as
   * sidebarDrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LinearLayout bottomBarInfos;

  @NonNull
  public final FrameLayout bottomHelpers;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout customBar;

  @NonNull
  public final RelativeLayout disabledScreenLayout;

  @NonNull
  public final TextView disabledScreenText;

  @NonNull
  public final LinearLayout doublePageNumbers;

  @NonNull
  public final ImageView evaluationIcon;

  @NonNull
  public final LinearLayout evaluationLayout;

  @NonNull
  public final TextView evaluationTime;

  @NonNull
  public final TextView evaluationTitle;

  /**
   * One of two content pagers in the layout; bind requires both this one and verticalpager to be
   * present.
   */
  @NonNull
  public final HorizontalContentPager horizontalpager;

  @NonNull
  public final ImageView itemHome;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView leftPageNumber;

  @NonNull
  public final LinearLayout navHelperBottomDown;

  @NonNull
  public final ImageView navHelperBottomIcon;

  @NonNull
  public final LinearLayout navHelperBottomLeft;

  @NonNull
  public final ImageView navHelperBottomLeftIcon;

  @NonNull
  public final RelativeLayout navHelperBottomLeftRight;

  @NonNull
  public final LinearLayout navHelperBottomRight;

  @NonNull
  public final ImageView navHelperBottomRightIcon;

  @NonNull
  public final TextView navHelperTextBottom;

  @NonNull
  public final TextView navHelperTextLeft;

  @NonNull
  public final TextView navHelperTextRight;

  @NonNull
  public final TextView navHelperTextTop;

  @NonNull
  public final LinearLayout navHelperTop;

  @NonNull
  public final ImageView navHelperTopIcon;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final ImageView playPause;

  @NonNull
  public final LinearLayout readerContent;

  @NonNull
  public final Toolbar readerToolbar;

  @NonNull
  public final TextView resultNumberIndicator;

  @NonNull
  public final RelativeLayout resultsFrame;

  @NonNull
  public final TextView rightPageNumber;

  @NonNull
  public final TextView searchIndicator;

  @NonNull
  public final ListView searchResults;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageView showSettings;

  /**
   * Not looked up by id: bind casts the root view itself, so this field and rootView refer to one
   * object.
   */
  @NonNull
  public final DrawerLayout sidebarDrawerLayout;

  @NonNull
  public final FrameLayout strut;

  @NonNull
  public final TextView textSeekBar;

  @NonNull
  public final LinearLayout topbarLayout;

  /**
   * Typed only as View because bind stores the lookup result without a cast, so a view of any
   * class under this id is accepted.
   */
  @NonNull
  public final View topbarShadowView;

  @NonNull
  public final TextView ttsMessage;

  @NonNull
  public final ConstraintLayout ttsPlayer;

  @NonNull
  public final LinearLayout ttsSeparator;

  @NonNull
  public final VerticalContentPager verticalpager;

  /**
   * Only stores its arguments; every null check has already happened in bind.
   */
  private ActivityReaderBinding(@NonNull DrawerLayout rootView, @NonNull LinearLayout bottomBarInfos,
      @NonNull FrameLayout bottomHelpers, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull LinearLayout customBar, @NonNull RelativeLayout disabledScreenLayout,
      @NonNull TextView disabledScreenText, @NonNull LinearLayout doublePageNumbers,
      @NonNull ImageView evaluationIcon, @NonNull LinearLayout evaluationLayout,
      @NonNull TextView evaluationTime, @NonNull TextView evaluationTitle,
      @NonNull HorizontalContentPager horizontalpager, @NonNull ImageView itemHome,
      @NonNull TextView itemTitle, @NonNull TextView leftPageNumber,
      @NonNull LinearLayout navHelperBottomDown, @NonNull ImageView navHelperBottomIcon,
      @NonNull LinearLayout navHelperBottomLeft, @NonNull ImageView navHelperBottomLeftIcon,
      @NonNull RelativeLayout navHelperBottomLeftRight, @NonNull LinearLayout navHelperBottomRight,
      @NonNull ImageView navHelperBottomRightIcon, @NonNull TextView navHelperTextBottom,
      @NonNull TextView navHelperTextLeft, @NonNull TextView navHelperTextRight,
      @NonNull TextView navHelperTextTop, @NonNull LinearLayout navHelperTop,
      @NonNull ImageView navHelperTopIcon, @NonNull TextView pageNumber,
      @NonNull ImageView playPause, @NonNull LinearLayout readerContent,
      @NonNull Toolbar readerToolbar, @NonNull TextView resultNumberIndicator,
      @NonNull RelativeLayout resultsFrame, @NonNull TextView rightPageNumber,
      @NonNull TextView searchIndicator, @NonNull ListView searchResults, @NonNull SeekBar seekBar,
      @NonNull ImageView showSettings, @NonNull DrawerLayout sidebarDrawerLayout,
      @NonNull FrameLayout strut, @NonNull TextView textSeekBar, @NonNull LinearLayout topbarLayout,
      @NonNull View topbarShadowView, @NonNull TextView ttsMessage,
      @NonNull ConstraintLayout ttsPlayer, @NonNull LinearLayout ttsSeparator,
      @NonNull VerticalContentPager verticalpager) {
    // Many parameters share a type, so swapping two of the same type in bind's call would still
    // compile and cross the fields; each assignment pairs a parameter with the field of the same
    // name.
    this.rootView = rootView;
    this.bottomBarInfos = bottomBarInfos;
    this.bottomHelpers = bottomHelpers;
    this.coordinatorLayout = coordinatorLayout;
    this.customBar = customBar;
    this.disabledScreenLayout = disabledScreenLayout;
    this.disabledScreenText = disabledScreenText;
    this.doublePageNumbers = doublePageNumbers;
    this.evaluationIcon = evaluationIcon;
    this.evaluationLayout = evaluationLayout;
    this.evaluationTime = evaluationTime;
    this.evaluationTitle = evaluationTitle;
    this.horizontalpager = horizontalpager;
    this.itemHome = itemHome;
    this.itemTitle = itemTitle;
    this.leftPageNumber = leftPageNumber;
    this.navHelperBottomDown = navHelperBottomDown;
    this.navHelperBottomIcon = navHelperBottomIcon;
    this.navHelperBottomLeft = navHelperBottomLeft;
    this.navHelperBottomLeftIcon = navHelperBottomLeftIcon;
    this.navHelperBottomLeftRight = navHelperBottomLeftRight;
    this.navHelperBottomRight = navHelperBottomRight;
    this.navHelperBottomRightIcon = navHelperBottomRightIcon;
    this.navHelperTextBottom = navHelperTextBottom;
    this.navHelperTextLeft = navHelperTextLeft;
    this.navHelperTextRight = navHelperTextRight;
    this.navHelperTextTop = navHelperTextTop;
    this.navHelperTop = navHelperTop;
    this.navHelperTopIcon = navHelperTopIcon;
    this.pageNumber = pageNumber;
    this.playPause = playPause;
    this.readerContent = readerContent;
    this.readerToolbar = readerToolbar;
    this.resultNumberIndicator = resultNumberIndicator;
    this.resultsFrame = resultsFrame;
    this.rightPageNumber = rightPageNumber;
    this.searchIndicator = searchIndicator;
    this.searchResults = searchResults;
    this.seekBar = seekBar;
    this.showSettings = showSettings;
    this.sidebarDrawerLayout = sidebarDrawerLayout;
    this.strut = strut;
    this.textSeekBar = textSeekBar;
    this.topbarLayout = topbarLayout;
    this.topbarShadowView = topbarShadowView;
    this.ttsMessage = ttsMessage;
    this.ttsPlayer = ttsPlayer;
    this.ttsSeparator = ttsSeparator;
    this.verticalpager = verticalpager;
  }

  /**
   * Returns the DrawerLayout root, narrowing the View return type of ViewBinding.getRoot so
   * callers can use drawer methods without a cast.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout params are not resolved against any container
   * and nothing is attached.
   */
  @NonNull
  public static ActivityReaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing false means the addView branch is never reached with the null parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates R.layout.activity_reader and binds it; parent may be null only when attachToParent is
   * false, since attaching calls parent.addView.
   */
  @NonNull
  public static ActivityReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attachToRoot false even when the caller wants the view attached, because with true
    // the inflater would return parent instead of the inflated root. parent is still supplied so
    // that the root gets layout params from it.
    View root = inflater.inflate(R.layout.activity_reader, parent, false);
    // Attaches by hand after inflation, so the binding's root is the new layout rather than the
    // parent. A null parent with true here makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required child of an already inflated tree. rootView must itself be a
   * DrawerLayout that contains every id below. Otherwise a NullPointerException (missing id) or a
   * ClassCastException (wrong view type, or a root of another class) ends the call.
   */
  @NonNull
  public static ActivityReaderBinding bind(@NonNull View rootView) {
    // Set before each lookup, so that after a break the code below the block knows which lookup
    // failed.
    int id;
    // Labeled block that gives every failed lookup one exit: a break skips the return and falls
    // through to the error. For example, if bottomBarInfos is found but bottom_helpers is not, id
    // equals R.id.bottom_helpers when the break runs. Only that id is reported, even if later ids
    // are missing too.
    missingId: {
      id = R.id.bottomBarInfos;
      // findViewById searches rootView and its descendants. The cast throws ClassCastException if
      // a view with this id exists but is not a LinearLayout.
      LinearLayout bottomBarInfos = (LinearLayout) rootView.findViewById(id);
      if (bottomBarInfos == null) {
        break missingId;
      }

      id = R.id.bottom_helpers;
      FrameLayout bottomHelpers = (FrameLayout) rootView.findViewById(id);
      if (bottomHelpers == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.customBar;
      LinearLayout customBar = (LinearLayout) rootView.findViewById(id);
      if (customBar == null) {
        break missingId;
      }

      id = R.id.disabledScreenLayout;
      RelativeLayout disabledScreenLayout = (RelativeLayout) rootView.findViewById(id);
      if (disabledScreenLayout == null) {
        break missingId;
      }

      id = R.id.disabledScreenText;
      TextView disabledScreenText = (TextView) rootView.findViewById(id);
      if (disabledScreenText == null) {
        break missingId;
      }

      id = R.id.doublePageNumbers;
      LinearLayout doublePageNumbers = (LinearLayout) rootView.findViewById(id);
      if (doublePageNumbers == null) {
        break missingId;
      }

      id = R.id.evaluationIcon;
      ImageView evaluationIcon = (ImageView) rootView.findViewById(id);
      if (evaluationIcon == null) {
        break missingId;
      }

      id = R.id.evaluationLayout;
      LinearLayout evaluationLayout = (LinearLayout) rootView.findViewById(id);
      if (evaluationLayout == null) {
        break missingId;
      }

      id = R.id.evaluationTime;
      TextView evaluationTime = (TextView) rootView.findViewById(id);
      if (evaluationTime == null) {
        break missingId;
      }

      id = R.id.evaluationTitle;
      TextView evaluationTitle = (TextView) rootView.findViewById(id);
      if (evaluationTitle == null) {
        break missingId;
      }

      id = R.id.horizontalpager;
      // Cast to the app's own pager class, so the layout must declare that class under this id.
      HorizontalContentPager horizontalpager = (HorizontalContentPager) rootView.findViewById(id);
      if (horizontalpager == null) {
        break missingId;
      }

      id = R.id.item_home;
      ImageView itemHome = (ImageView) rootView.findViewById(id);
      if (itemHome == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = (TextView) rootView.findViewById(id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.leftPageNumber;
      TextView leftPageNumber = (TextView) rootView.findViewById(id);
      if (leftPageNumber == null) {
        break missingId;
      }

      id = R.id.nav_helper_bottom_down;
      LinearLayout navHelperBottomDown = (LinearLayout) rootView.findViewById(id);
      if (navHelperBottomDown == null) {
        break missingId;
      }

      id = R.id.nav_helper_bottom_icon;
      ImageView navHelperBottomIcon = (ImageView) rootView.findViewById(id);
      if (navHelperBottomIcon == null) {
        break missingId;
      }

      id = R.id.nav_helper_bottom_left;
      LinearLayout navHelperBottomLeft = (LinearLayout) rootView.findViewById(id);
      if (navHelperBottomLeft == null) {
        break missingId;
      }

      id = R.id.nav_helper_bottom_left_icon;
      ImageView navHelperBottomLeftIcon = (ImageView) rootView.findViewById(id);
      if (navHelperBottomLeftIcon == null) {
        break missingId;
      }

      id = R.id.nav_helper_bottom_left_right;
      RelativeLayout navHelperBottomLeftRight = (RelativeLayout) rootView.findViewById(id);
      if (navHelperBottomLeftRight == null) {
        break missingId;
      }

      id = R.id.nav_helper_bottom_right;
      LinearLayout navHelperBottomRight = (LinearLayout) rootView.findViewById(id);
      if (navHelperBottomRight == null) {
        break missingId;
      }

      id = R.id.nav_helper_bottom_right_icon;
      ImageView navHelperBottomRightIcon = (ImageView) rootView.findViewById(id);
      if (navHelperBottomRightIcon == null) {
        break missingId;
      }

      id = R.id.nav_helper_text_bottom;
      TextView navHelperTextBottom = (TextView) rootView.findViewById(id);
      if (navHelperTextBottom == null) {
        break missingId;
      }

      id = R.id.nav_helper_text_left;
      TextView navHelperTextLeft = (TextView) rootView.findViewById(id);
      if (navHelperTextLeft == null) {
        break missingId;
      }

      id = R.id.nav_helper_text_right;
      TextView navHelperTextRight = (TextView) rootView.findViewById(id);
      if (navHelperTextRight == null) {
        break missingId;
      }

      id = R.id.nav_helper_text_top;
      TextView navHelperTextTop = (TextView) rootView.findViewById(id);
      if (navHelperTextTop == null) {
        break missingId;
      }

      id = R.id.nav_helper_top;
      LinearLayout navHelperTop = (LinearLayout) rootView.findViewById(id);
      if (navHelperTop == null) {
        break missingId;
      }

      id = R.id.nav_helper_top_icon;
      ImageView navHelperTopIcon = (ImageView) rootView.findViewById(id);
      if (navHelperTopIcon == null) {
        break missingId;
      }

      id = R.id.pageNumber;
      TextView pageNumber = (TextView) rootView.findViewById(id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.play_pause;
      ImageView playPause = (ImageView) rootView.findViewById(id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.readerContent;
      LinearLayout readerContent = (LinearLayout) rootView.findViewById(id);
      if (readerContent == null) {
        break missingId;
      }

      id = R.id.reader_toolbar;
      // Cast to the androidx AppCompat Toolbar, not android.widget.Toolbar, so the layout must use
      // the AppCompat class under this id.
      Toolbar readerToolbar = (Toolbar) rootView.findViewById(id);
      if (readerToolbar == null) {
        break missingId;
      }

      id = R.id.result_number_indicator;
      TextView resultNumberIndicator = (TextView) rootView.findViewById(id);
      if (resultNumberIndicator == null) {
        break missingId;
      }

      id = R.id.results_frame;
      RelativeLayout resultsFrame = (RelativeLayout) rootView.findViewById(id);
      if (resultsFrame == null) {
        break missingId;
      }

      id = R.id.rightPageNumber;
      TextView rightPageNumber = (TextView) rootView.findViewById(id);
      if (rightPageNumber == null) {
        break missingId;
      }

      id = R.id.search_indicator;
      TextView searchIndicator = (TextView) rootView.findViewById(id);
      if (searchIndicator == null) {
        break missingId;
      }

      id = R.id.search_results;
      ListView searchResults = (ListView) rootView.findViewById(id);
      if (searchResults == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = (SeekBar) rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.showSettings;
      ImageView showSettings = (ImageView) rootView.findViewById(id);
      if (showSettings == null) {
        break missingId;
      }

      // No lookup or null check here: the root is the drawer, so a root of any other class fails
      // this cast before the constructor call below repeats it.
      DrawerLayout sidebarDrawerLayout = (DrawerLayout) rootView;

      id = R.id.strut;
      FrameLayout strut = (FrameLayout) rootView.findViewById(id);
      if (strut == null) {
        break missingId;
      }

      id = R.id.textSeekBar;
      TextView textSeekBar = (TextView) rootView.findViewById(id);
      if (textSeekBar == null) {
        break missingId;
      }

      id = R.id.topbar_layout;
      LinearLayout topbarLayout = (LinearLayout) rootView.findViewById(id);
      if (topbarLayout == null) {
        break missingId;
      }

      id = R.id.topbar_shadow_view;
      // No cast, which matches the View-typed field.
      View topbarShadowView = rootView.findViewById(id);
      if (topbarShadowView == null) {
        break missingId;
      }

      id = R.id.tts_message;
      TextView ttsMessage = (TextView) rootView.findViewById(id);
      if (ttsMessage == null) {
        break missingId;
      }

      id = R.id.tts_player;
      ConstraintLayout ttsPlayer = (ConstraintLayout) rootView.findViewById(id);
      if (ttsPlayer == null) {
        break missingId;
      }

      id = R.id.tts_separator;
      LinearLayout ttsSeparator = (LinearLayout) rootView.findViewById(id);
      if (ttsSeparator == null) {
        break missingId;
      }

      // Last lookup, so verticalpager is the last id whose absence can be reported.
      id = R.id.verticalpager;
      VerticalContentPager verticalpager = (VerticalContentPager) rootView.findViewById(id);
      if (verticalpager == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the root is cast again for the
      // constructor's rootView argument.
      return new ActivityReaderBinding((DrawerLayout) rootView, bottomBarInfos, bottomHelpers,
          coordinatorLayout, customBar, disabledScreenLayout, disabledScreenText, doublePageNumbers,
          evaluationIcon, evaluationLayout, evaluationTime, evaluationTitle, horizontalpager,
          itemHome, itemTitle, leftPageNumber, navHelperBottomDown, navHelperBottomIcon,
          navHelperBottomLeft, navHelperBottomLeftIcon, navHelperBottomLeftRight,
          navHelperBottomRight, navHelperBottomRightIcon, navHelperTextBottom, navHelperTextLeft,
          navHelperTextRight, navHelperTextTop, navHelperTop, navHelperTopIcon, pageNumber,
          playPause, readerContent, readerToolbar, resultNumberIndicator, resultsFrame,
          rightPageNumber, searchIndicator, searchResults, seekBar, showSettings,
          sidebarDrawerLayout, strut, textSeekBar, topbarLayout, topbarShadowView, ttsMessage,
          ttsPlayer, ttsSeparator, verticalpager);
    }
    // Turns the numeric id that failed into its resource name through the root's Resources, so the
    // message names the layout id instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name, so a layout mismatch fails
    // at bind time instead of leaving a null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
