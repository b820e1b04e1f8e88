/*
 * Exposes the views of the dictionary_container layout, a close button, a WebView, a progress
 * container and a title, under a ConstraintLayout root. inflate produces the view tree and
 * delegates to bind. bind requires all four children and throws, naming the first one absent, in
 * the order close_definition, definition, progress_layout, title.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;

public final class DictionaryContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeDefinition;

  /**
   * Held only as a reference; the binding neither configures the WebView nor loads anything into
   * it.
   */
  @NonNull
  public final WebView definition;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final TextView title;

  private DictionaryContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeDefinition, @NonNull WebView definition,
      @NonNull LinearLayout progressLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeDefinition = closeDefinition;
    this.definition = definition;
    this.progressLayout = progressLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DictionaryContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DictionaryContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added to the parent afterwards, so bind
    // receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.dictionary_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DictionaryContainerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The ID is recorded before each lookup so a failed lookup can be reported by name. Example:
      // if both close_definition and title are missing, only close_definition appears in the
      // message.
      id = R.id.close_definition;
      ImageButton closeDefinition = ViewBindings.findChildViewById(rootView, id);
      if (closeDefinition == null) {
        break missingId;
      }

      id = R.id.definition;
      WebView definition = ViewBindings.findChildViewById(rootView, id);
      if (definition == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root. Any other root type throws ClassCastException, not
      // the missing-view exception.
      return new DictionaryContainerBinding((ConstraintLayout) rootView, closeDefinition,
          definition, progressLayout, title);
    }
    // Reached only after a break, with id still set to the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
