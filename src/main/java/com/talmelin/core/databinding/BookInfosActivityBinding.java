/*
 * Gives typed, non-null access to the forty-six child views of the book_infos_activity layout.
 * These range from TextViews and ImageViews to a WebView, a RecyclerView, a CardView and two
 * GtButton instances. Both inflate overloads hand the inflated tree to bind, which resolves each
 * id in turn, stops at the first one that is absent and throws a NullPointerException naming it.
 * Only a complete set reaches the private constructor. Callers then use the public fields
 * directly, and getRoot returns the root, which must be a ConstraintLayout.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;
import com.talmelin.core.ui.widgets.GtUI.GtButton;

public final class BookInfosActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout about;

  @NonNull
  public final TextView aboutTitle;

  @NonNull
  public final ConstraintLayout actions;

  @NonNull
  public final ConstraintLayout activity;

  @NonNull
  public final TextView activityTitle;

  @NonNull
  public final ConstraintLayout annotations;

  @NonNull
  public final TextView author;

  @NonNull
  public final ImageView bookmarkImageView;

  @NonNull
  public final TextView bookmarkTextView;

  @NonNull
  public final ConstraintLayout bookmarks;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ConstraintLayout description;

  /**
   * A WebView rather than a TextView, so its content is set through WebView calls such as loadData
   * instead of setText.
   */
  @NonNull
  public final WebView descriptionText;

  @NonNull
  public final TextView descriptionTitle;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView highlightImageView;

  @NonNull
  public final TextView highlightTextView;

  @NonNull
  public final ConstraintLayout highlights;

  @NonNull
  public final FrameLayout inAppLoader;

  @NonNull
  public final TextView lastOpen;

  @NonNull
  public final TextView lastOpenValue;

  /**
   * A RecyclerView shows no rows until it has both an adapter and a layout manager. The layout
   * manager may come from the layout XML; the adapter has to be set in code.
   */
  @NonNull
  public final RecyclerView licenseList;

  @NonNull
  public final TextView licenseTitle;

  @NonNull
  public final ConstraintLayout licenses;

  /**
   * Typed as GtButton, so the view under main_action must be of that class or a subclass. Anything
   * else makes its assignment in bind throw ClassCastException.
   */
  @NonNull
  public final GtButton mainAction;

  @NonNull
  public final ImageView noteImageView;

  @NonNull
  public final TextView noteTextView;

  @NonNull
  public final ConstraintLayout notes;

  @NonNull
  public final TextView pageRead;

  @NonNull
  public final TextView pagesReadValue;

  @NonNull
  public final TextView readingTime;

  @NonNull
  public final TextView readingTimeValue;

  /**
   * Same type rule as mainAction, checked against the secondary_action view.
   */
  @NonNull
  public final GtButton secondaryAction;

  /**
   * The four sep_ frames are required like every other field, so deleting one from the layout
   * makes bind throw instead of leaving the field null.
   */
  @NonNull
  public final FrameLayout sepAbout;

  @NonNull
  public final FrameLayout sepActivity;

  @NonNull
  public final FrameLayout sepDescription;

  @NonNull
  public final FrameLayout sepLicense;

  @NonNull
  public final TextView sizeBook;

  @NonNull
  public final TextView sizeDevice;

  @NonNull
  public final TextView sizeLabel;

  @NonNull
  public final LinearLayout statValues;

  @NonNull
  public final ConstraintLayout stats;

  @NonNull
  public final LinearLayout statsHeaders;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private BookInfosActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout about, @NonNull TextView aboutTitle,
      @NonNull ConstraintLayout actions, @NonNull ConstraintLayout activity,
      @NonNull TextView activityTitle, @NonNull ConstraintLayout annotations,
      @NonNull TextView author, @NonNull ImageView bookmarkImageView,
      @NonNull TextView bookmarkTextView, @NonNull ConstraintLayout bookmarks,
      @NonNull CardView cardView, @NonNull ImageView cover, @NonNull ConstraintLayout description,
      @NonNull WebView descriptionText, @NonNull TextView descriptionTitle,
      @NonNull ConstraintLayout header, @NonNull ImageView highlightImageView,
      @NonNull TextView highlightTextView, @NonNull ConstraintLayout highlights,
      @NonNull FrameLayout inAppLoader, @NonNull TextView lastOpen, @NonNull TextView lastOpenValue,
      @NonNull RecyclerView licenseList, @NonNull TextView licenseTitle,
      @NonNull ConstraintLayout licenses, @NonNull GtButton mainAction,
      @NonNull ImageView noteImageView, @NonNull TextView noteTextView,
      @NonNull ConstraintLayout notes, @NonNull TextView pageRead,
      @NonNull TextView pagesReadValue, @NonNull TextView readingTime,
      @NonNull TextView readingTimeValue, @NonNull GtButton secondaryAction,
      @NonNull FrameLayout sepAbout, @NonNull FrameLayout sepActivity,
      @NonNull FrameLayout sepDescription, @NonNull FrameLayout sepLicense,
      @NonNull TextView sizeBook, @NonNull TextView sizeDevice, @NonNull TextView sizeLabel,
      @NonNull LinearLayout statValues, @NonNull ConstraintLayout stats,
      @NonNull LinearLayout statsHeaders, @NonNull TextView subtitle, @NonNull TextView title) {
    // Only bind calls this private constructor, and only once all forty-six lookups returned a
    // view, which is what keeps the @NonNull markers on the fields true.
    this.rootView = rootView;
    this.about = about;
    this.aboutTitle = aboutTitle;
    this.actions = actions;
    this.activity = activity;
    this.activityTitle = activityTitle;
    this.annotations = annotations;
    this.author = author;
    this.bookmarkImageView = bookmarkImageView;
    this.bookmarkTextView = bookmarkTextView;
    this.bookmarks = bookmarks;
    this.cardView = cardView;
    this.cover = cover;
    this.description = description;
    this.descriptionText = descriptionText;
    this.descriptionTitle = descriptionTitle;
    this.header = header;
    this.highlightImageView = highlightImageView;
    this.highlightTextView = highlightTextView;
    this.highlights = highlights;
    this.inAppLoader = inAppLoader;
    this.lastOpen = lastOpen;
    this.lastOpenValue = lastOpenValue;
    this.licenseList = licenseList;
    this.licenseTitle = licenseTitle;
    this.licenses = licenses;
    this.mainAction = mainAction;
    this.noteImageView = noteImageView;
    this.noteTextView = noteTextView;
    this.notes = notes;
    this.pageRead = pageRead;
    this.pagesReadValue = pagesReadValue;
    this.readingTime = readingTime;
    this.readingTimeValue = readingTimeValue;
    this.secondaryAction = secondaryAction;
    this.sepAbout = sepAbout;
    this.sepActivity = sepActivity;
    this.sepDescription = sepDescription;
    this.sepLicense = sepLicense;
    this.sizeBook = sizeBook;
    this.sizeDevice = sizeDevice;
    this.sizeLabel = sizeLabel;
    this.statValues = statValues;
    this.stats = stats;
    this.statsHeaders = statsHeaders;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root given to bind rather than doing a fresh lookup, so it stays the same object
    // for the binding's life.
    return rootView;
  }

  @NonNull
  public static BookInfosActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes cannot be resolved against a container
    // during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookInfosActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent serves only for layout params. When attachToParent is
    // true the root is added by hand, so that case needs a non-null parent, and bind always gets
    // the layout's own root.
    View root = inflater.inflate(R.layout.book_infos_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookInfosActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each step stores the id first, then breaks out of this block on a null result, so after the
    // block id names the missing view. Each child's whole subtree is searched, not just the direct
    // children. Views nested inside sections are therefore still found, and the flat field list
    // says nothing about the layout's nesting.
    missingId: {
      // A root that is not a ViewGroup has no children to search, so this very first lookup fails
      // and about is the id reported.
      id = R.id.about;
      ConstraintLayout about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      // Snake-case resource names map to camelCase fields, so about_title is held in aboutTitle.
      // Renaming an id in the layout changes the R.id constant used here.
      id = R.id.about_title;
      TextView aboutTitle = ViewBindings.findChildViewById(rootView, id);
      if (aboutTitle == null) {
        break missingId;
      }

      id = R.id.actions;
      ConstraintLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.activity;
      ConstraintLayout activity = ViewBindings.findChildViewById(rootView, id);
      if (activity == null) {
        break missingId;
      }

      id = R.id.activity_title;
      TextView activityTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityTitle == null) {
        break missingId;
      }

      id = R.id.annotations;
      ConstraintLayout annotations = ViewBindings.findChildViewById(rootView, id);
      if (annotations == null) {
        break missingId;
      }

      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.bookmark_image_view;
      ImageView bookmarkImageView = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkImageView == null) {
        break missingId;
      }

      id = R.id.bookmark_text_view;
      TextView bookmarkTextView = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkTextView == null) {
        break missingId;
      }

      id = R.id.bookmarks;
      ConstraintLayout bookmarks = ViewBindings.findChildViewById(rootView, id);
      if (bookmarks == null) {
        break missingId;
      }

      // If an id occurred more than once under the root, the view comes from the first direct
      // child, in index order, whose subtree contains it.
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.description;
      ConstraintLayout description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.description_text;
      // As with every lookup, the result is cast to the declared type at this assignment. A view
      // of another class under description_text throws ClassCastException rather than breaking
      // out.
      WebView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.description_title;
      TextView descriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTitle == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.highlight_image_view;
      ImageView highlightImageView = ViewBindings.findChildViewById(rootView, id);
      if (highlightImageView == null) {
        break missingId;
      }

      id = R.id.highlight_text_view;
      TextView highlightTextView = ViewBindings.findChildViewById(rootView, id);
      if (highlightTextView == null) {
        break missingId;
      }

      id = R.id.highlights;
      ConstraintLayout highlights = ViewBindings.findChildViewById(rootView, id);
      if (highlights == null) {
        break missingId;
      }

      // Id styles are mixed: inAppLoader and cardView keep camelCase names while most use snake
      // case, and the R.id constants follow the names exactly.
      id = R.id.inAppLoader;
      FrameLayout inAppLoader = ViewBindings.findChildViewById(rootView, id);
      if (inAppLoader == null) {
        break missingId;
      }

      id = R.id.last_open;
      TextView lastOpen = ViewBindings.findChildViewById(rootView, id);
      if (lastOpen == null) {
        break missingId;
      }

      id = R.id.last_open_value;
      TextView lastOpenValue = ViewBindings.findChildViewById(rootView, id);
      if (lastOpenValue == null) {
        break missingId;
      }

      id = R.id.license_list;
      RecyclerView licenseList = ViewBindings.findChildViewById(rootView, id);
      if (licenseList == null) {
        break missingId;
      }

      id = R.id.license_title;
      TextView licenseTitle = ViewBindings.findChildViewById(rootView, id);
      if (licenseTitle == null) {
        break missingId;
      }

      id = R.id.licenses;
      ConstraintLayout licenses = ViewBindings.findChildViewById(rootView, id);
      if (licenses == null) {
        break missingId;
      }

      id = R.id.main_action;
      GtButton mainAction = ViewBindings.findChildViewById(rootView, id);
      if (mainAction == null) {
        break missingId;
      }

      id = R.id.note_image_view;
      ImageView noteImageView = ViewBindings.findChildViewById(rootView, id);
      if (noteImageView == null) {
        break missingId;
      }

      id = R.id.note_text_view;
      TextView noteTextView = ViewBindings.findChildViewById(rootView, id);
      if (noteTextView == null) {
        break missingId;
      }

      // notes, bookmarks, highlights and annotations are each bound as a ConstraintLayout, so each
      // of these ids must name a ConstraintLayout or a subclass in the layout.
      id = R.id.notes;
      ConstraintLayout notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      id = R.id.page_read;
      TextView pageRead = ViewBindings.findChildViewById(rootView, id);
      if (pageRead == null) {
        break missingId;
      }

      id = R.id.pages_read_value;
      TextView pagesReadValue = ViewBindings.findChildViewById(rootView, id);
      if (pagesReadValue == null) {
        break missingId;
      }

      id = R.id.reading_time;
      TextView readingTime = ViewBindings.findChildViewById(rootView, id);
      if (readingTime == null) {
        break missingId;
      }

      id = R.id.reading_time_value;
      TextView readingTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (readingTimeValue == null) {
        break missingId;
      }

      id = R.id.secondary_action;
      GtButton secondaryAction = ViewBindings.findChildViewById(rootView, id);
      if (secondaryAction == null) {
        break missingId;
      }

      // Lookups follow the order written here, so with both sep_about and size_book missing, the
      // message names sep_about.
      id = R.id.sep_about;
      FrameLayout sepAbout = ViewBindings.findChildViewById(rootView, id);
      if (sepAbout == null) {
        break missingId;
      }

      id = R.id.sep_activity;
      FrameLayout sepActivity = ViewBindings.findChildViewById(rootView, id);
      if (sepActivity == null) {
        break missingId;
      }

      id = R.id.sep_description;
      FrameLayout sepDescription = ViewBindings.findChildViewById(rootView, id);
      if (sepDescription == null) {
        break missingId;
      }

      id = R.id.sep_license;
      FrameLayout sepLicense = ViewBindings.findChildViewById(rootView, id);
      if (sepLicense == null) {
        break missingId;
      }

      id = R.id.size_book;
      TextView sizeBook = ViewBindings.findChildViewById(rootView, id);
      if (sizeBook == null) {
        break missingId;
      }

      id = R.id.size_device;
      TextView sizeDevice = ViewBindings.findChildViewById(rootView, id);
      if (sizeDevice == null) {
        break missingId;
      }

      id = R.id.size_label;
      TextView sizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (sizeLabel == null) {
        break missingId;
      }

      id = R.id.stat_values;
      LinearLayout statValues = ViewBindings.findChildViewById(rootView, id);
      if (statValues == null) {
        break missingId;
      }

      // stats is looked up between stat_values and stats_headers. A view's place in this sequence
      // affects only which id is reported first, not what ends up in the fields.
      id = R.id.stats;
      ConstraintLayout stats = ViewBindings.findChildViewById(rootView, id);
      if (stats == null) {
        break missingId;
      }

      id = R.id.stats_headers;
      LinearLayout statsHeaders = ViewBindings.findChildViewById(rootView, id);
      if (statsHeaders == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast, not looked up. A non-ViewGroup root already fails the first lookup, and
      // any other ViewGroup that is not a ConstraintLayout throws ClassCastException here.
      return new BookInfosActivityBinding((ConstraintLayout) rootView, about, aboutTitle, actions,
          activity, activityTitle, annotations, author, bookmarkImageView, bookmarkTextView,
          bookmarks, cardView, cover, description, descriptionText, descriptionTitle, header,
          highlightImageView, highlightTextView, highlights, inAppLoader, lastOpen, lastOpenValue,
          licenseList, licenseTitle, licenses, mainAction, noteImageView, noteTextView, notes,
          pageRead, pagesReadValue, readingTime, readingTimeValue, secondaryAction, sepAbout,
          sepActivity, sepDescription, sepLicense, sizeBook, sizeDevice, sizeLabel, statValues,
          stats, statsHeaders, subtitle, title);
    }
    // Reached only through a break; getResourceName turns id into its package:type/name form. The
    // exception carries that single name even if later views are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
