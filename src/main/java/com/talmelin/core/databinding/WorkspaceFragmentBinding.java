/*
 * Binds the workspace_fragment layout, whose root is a RelativeLayout, to fields for its title
 * text, page indicator, view pager and header. Both inflate overloads funnel into bind, which
 * requires all four views and throws on the first that is absent, so a holder never carries a null
 * field.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.talmelin.core.R;
import com.talmelin.core.ui.widgets.pageindicator.CirclePageIndicator;

public final class WorkspaceFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView headingWorkspaceTitle;

  @NonNull
  public final CirclePageIndicator indicator;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final LinearLayout workspaceHeader;

  private WorkspaceFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView headingWorkspaceTitle, @NonNull CirclePageIndicator indicator,
      @NonNull ViewPager viewPager, @NonNull LinearLayout workspaceHeader) {
    this.rootView = rootView;
    this.headingWorkspaceTitle = headingWorkspaceTitle;
    this.indicator = indicator;
    this.viewPager = viewPager;
    this.workspaceHeader = workspaceHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkspaceFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkspaceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets the root take layout params from it, while inflate
    // still returns the root itself, which bind needs.
    View root = inflater.inflate(R.layout.workspace_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkspaceFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checked in the order title, indicator, pager, header; a layout lacking both indicator and
    // view_pager is reported as missing indicator.
    missingId: {
      id = R.id.heading_workspace_title;
      TextView headingWorkspaceTitle = rootView.findViewById(id);
      if (headingWorkspaceTitle == null) {
        break missingId;
      }

      id = R.id.indicator;
      // findViewById's generic return lands the lookup directly in the CirclePageIndicator type; a
      // view with this id of another type fails here with ClassCastException.
      CirclePageIndicator indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.workspace_header;
      LinearLayout workspaceHeader = rootView.findViewById(id);
      if (workspaceHeader == null) {
        break missingId;
      }

      return new WorkspaceFragmentBinding((RelativeLayout) rootView, headingWorkspaceTitle,
          indicator, viewPager, workspaceHeader);
    }
    // The numeric id left in id is turned into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
