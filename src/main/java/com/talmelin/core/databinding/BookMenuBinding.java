/*
 * Holds typed references to the views of the book_menu layout, so callers reach its button, cover
 * image and text views without doing their own lookups. A binding comes either from inflate, which
 * builds the layout and hands the new root to bind, or from bind called on a view that already
 * exists. bind looks up each required child by ID in a fixed order. It builds the binding only
 * when every child is found; otherwise it throws, naming the first absent ID. All view fields are
 * final and set once, so a binding stays tied to the views of a single inflation.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;
import com.talmelin.core.ui.widgets.GtUI.GtButton;

public final class BookMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GtButton action;

  @NonNull
  public final TextView author;

  @NonNull
  public final CardView cardViewCover;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView download;

  @NonNull
  public final TextView favorite;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final TextView infos;

  @NonNull
  public final LinearLayout separator;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance passes through bind, which has already checked that no argument is
   * null.
   */
  private BookMenuBinding(@NonNull ConstraintLayout rootView, @NonNull GtButton action,
      @NonNull TextView author, @NonNull CardView cardViewCover, @NonNull ImageView cover,
      @NonNull TextView download, @NonNull TextView favorite, @NonNull ConstraintLayout header,
      @NonNull TextView infos, @NonNull LinearLayout separator, @NonNull TextView title) {
    this.rootView = rootView;
    this.action = action;
    this.author = author;
    this.cardViewCover = cardViewCover;
    this.cover = cover;
    this.download = download;
    this.favorite = favorite;
    this.header = header;
    this.infos = infos;
    this.separator = separator;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's own layout_ attributes get no parent to resolve
    // against and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand afterwards, so the view passed to
    // bind is the layout's own root rather than the parent. Passing true for attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.book_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID before its lookup, so after a break the variable id holds the ID
    // that was not found. Example: if R.id.author and R.id.title are both absent, the search stops
    // at author, the message names author, and title is never searched.
    missingId: {
      id = R.id.action;
      GtButton action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.cardViewCover;
      CardView cardViewCover = ViewBindings.findChildViewById(rootView, id);
      if (cardViewCover == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.favorite;
      TextView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.infos;
      TextView infos = ViewBindings.findChildViewById(rootView, id);
      if (infos == null) {
        break missingId;
      }

      id = R.id.separator;
      LinearLayout separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout. A layout whose root is another type fails here with
      // ClassCastException, not with the missing-view exception.
      return new BookMenuBinding((ConstraintLayout) rootView, action, author, cardViewCover, cover,
          download, favorite, header, infos, separator, title);
    }
    // Reached only through a break. The full resource name of the failed ID becomes the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
