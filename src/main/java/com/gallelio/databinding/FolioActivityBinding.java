/*
 * Binds the reader's main screen: the included toolbar as its own nested binding, the page pager
 * and the next-chapter indicator. inflate loads R.layout.folio_activity and delegates to bind,
 * which resolves each view by ID under the root.
 */
package com.gallelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallelio.R;

/**
 * Holds the views of R.layout.folio_activity.
 */
public final class FolioActivityBinding implements ViewBinding {
  @NonNull
  private final android.widget.RelativeLayout rootView;

  @NonNull
  public final LayoutFolioToolbarBinding toolbar;

  @NonNull
  public final com.gallelio.view.DirectionalViewpager folioPageViewPager;

  @NonNull
  public final android.widget.ImageView nextChapterIndicator;

  private FolioActivityBinding(@NonNull android.widget.RelativeLayout rootView, @NonNull LayoutFolioToolbarBinding toolbar, @NonNull com.gallelio.view.DirectionalViewpager folioPageViewPager, @NonNull android.widget.ImageView nextChapterIndicator) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.folioPageViewPager = folioPageViewPager;
    this.nextChapterIndicator = nextChapterIndicator;
  }

  @Override
  @NonNull
  public android.widget.RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolioActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolioActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.folio_activity, parent, false);
    // With attachToParent true the parent must be non-null, since the root is added to it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolioActivityBinding bind(@NonNull View rootView) {
    // Unlike the pager and indicator, the toolbar lookup is not checked here. The result goes
    // straight to the nested toolbar binding's bind.
    LayoutFolioToolbarBinding toolbar = LayoutFolioToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
    com.gallelio.view.DirectionalViewpager folioPageViewPager = rootView.findViewById(R.id.folioPageViewPager);
    // A missing pager or indicator throws NullPointerException naming the resource ID.
    if (folioPageViewPager == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.folioPageViewPager));
    }
    android.widget.ImageView nextChapterIndicator = rootView.findViewById(R.id.nextChapterIndicator);
    if (nextChapterIndicator == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.nextChapterIndicator));
    }
    // The root is cast to RelativeLayout; a layout with any other root type throws
    // ClassCastException.
    return new FolioActivityBinding((android.widget.RelativeLayout) rootView, toolbar, folioPageViewPager, nextChapterIndicator);
  }
}
