/*
 * Binds the layout_folio_toolbar layout, a Toolbar holding seven ImageView buttons. inflate builds
 * the view tree and hands it to bind. bind looks up each button by id and fails fast with the id's
 * resource name if any is absent, so a returned binding holds every field non-null. The
 * folioToolbar field and getRoot both refer to the root view itself.
 */
package com.gallelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.gallelio.R;

public final class LayoutFolioToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageView bookmarkButton;

  @NonNull
  public final ImageView closeMenuButton;

  @NonNull
  public final ImageView compassButton;

  @NonNull
  public final ImageView displayOptionsButton;

  /**
   * Same object as the private rootView, so callers can reach the root through a public field.
   */
  @NonNull
  public final Toolbar folioToolbar;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final ImageView tocButton;

  @NonNull
  public final ImageView ttsButton;

  private LayoutFolioToolbarBinding(@NonNull Toolbar rootView, @NonNull ImageView bookmarkButton,
      @NonNull ImageView closeMenuButton, @NonNull ImageView compassButton,
      @NonNull ImageView displayOptionsButton, @NonNull Toolbar folioToolbar,
      @NonNull ImageView searchButton, @NonNull ImageView tocButton, @NonNull ImageView ttsButton) {
    this.rootView = rootView;
    this.bookmarkButton = bookmarkButton;
    this.closeMenuButton = closeMenuButton;
    this.compassButton = compassButton;
    this.displayOptionsButton = displayOptionsButton;
    this.folioToolbar = folioToolbar;
    this.searchButton = searchButton;
    this.tocButton = tocButton;
    this.ttsButton = ttsButton;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFolioToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFolioToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater, so attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_folio_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFolioToolbarBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // Each id is stored before its lookup so that a break leaves the failing view's id in place.
      // findViewById searches rootView and all its descendants.
      id = R.id.bookmarkButton;
      ImageView bookmarkButton = rootView.findViewById(id);
      if (bookmarkButton == null) {
        break missingId;
      }

      id = R.id.closeMenuButton;
      ImageView closeMenuButton = rootView.findViewById(id);
      if (closeMenuButton == null) {
        break missingId;
      }

      id = R.id.compassButton;
      ImageView compassButton = rootView.findViewById(id);
      if (compassButton == null) {
        break missingId;
      }

      id = R.id.displayOptionsButton;
      ImageView displayOptionsButton = rootView.findViewById(id);
      if (displayOptionsButton == null) {
        break missingId;
      }

      // The toolbar is the root, so it needs no lookup and cannot be missing. A non-Toolbar root
      // throws ClassCastException here.
      Toolbar folioToolbar = (Toolbar) rootView;

      id = R.id.searchButton;
      ImageView searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.tocButton;
      ImageView tocButton = rootView.findViewById(id);
      if (tocButton == null) {
        break missingId;
      }

      id = R.id.ttsButton;
      ImageView ttsButton = rootView.findViewById(id);
      if (ttsButton == null) {
        break missingId;
      }

      return new LayoutFolioToolbarBinding((Toolbar) rootView, bookmarkButton, closeMenuButton,
          compassButton, displayOptionsButton, folioToolbar, searchButton, tocButton, ttsButton);
    }
    // getResourceName gives the full package:type/entry name of the id. For example, a layout
    // without searchButton passes the first four lookups and then fails here naming searchButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
