/*
 * Renders one sidebar row from the sidebar_generic_cell layout and exposes its subviews for the
 * adapter to fill. The selection state is kept in a field. select, deselect and the three color
 * setters each re-run applySelectionStyle, which paints the selection frame, title, card and file
 * icon for the current state. setTextColor only stores its value, so it takes effect on the next
 * restyle. Bullet icons are resolved from the app configuration when the view is built, and a
 * configuration flag can keep the file icon hidden permanently.
 */
package com.talmelin.core.ui.reader.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.talmelin.core.R;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.ConfigManager;

public class SidebarGenericItemView extends RelativeLayout {

    private RelativeLayout cellLayout;

    private ImageView fileIcon;
    private ImageView thumbnailView;
    private ImageView arrowView;

    private TextView titleView;

    private FrameLayout arrowSeparator;
    private FrameLayout itemMarger;
    private FrameLayout selectionFrame;

    private CardView cardView;

    /**
     * Backs the overridden isSelected, so styling follows this flag rather than View's own
     * selected state.
     */
    private boolean selected;
    /**
     * These colors stay 0, which is fully transparent, until the adapter sets them.
     */
    private int selectionTextColor;
    private int textColor;
    private int selectedBackgroundColor;
    private int notSelectedBackgroundColor;

    private Drawable selectedIcon;
    private Drawable unselectedIcon;
    /**
     * Once set, every restyle ends by hiding the file icon, overriding any visibility the adapter
     * set before.
     */
    private boolean iconHidden = false;

    public SidebarGenericItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflating attaches the cell to this view, so the findViewById lookups below must come
        // after it.
        RelativeLayout.inflate(getContext(), R.layout.sidebar_generic_cell, this);
        cellLayout = findViewById(R.id.sidebar_cell_layout);

        selectionFrame = findViewById(R.id.item_selection);
        itemMarger = findViewById(R.id.item_marger);
        arrowSeparator = findViewById(R.id.arrow_separator);

        cardView = findViewById(R.id.item_cardview);

        titleView = findViewById(R.id.sidebar_cell_text_view);
        thumbnailView = findViewById(R.id.sidebar_cell_image_view);
        arrowView = findViewById(R.id.sidebar_cell_arrow_view);
        fileIcon = findViewById(R.id.ic_file);

        // Runs last because it may hide fileIcon, which must already be looked up.
        loadIcons();
    }

    private void loadIcons() {
        if (ConfigManager.getInstance().getConfigApp().screens.reader.sidebar.selectedIcon != null) {
            // On Lollipop and newer, the configured drawable name is resolved by name; older
            // devices use a fixed bullet resource. getIdentifier returns 0 for an unknown name,
            // and getDrawable then throws Resources.NotFoundException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int resId = getContext().getResources().getIdentifier(ConfigManager.getInstance().getConfigApp().screens.reader.sidebar.selectedIcon, "drawable", getContext().getPackageName());
                selectedIcon = getContext().getResources().getDrawable(resId);
            } else {
                int resId = getContext().getResources().getIdentifier("ic_toc_bullet_on_api19", "drawable", getContext().getPackageName());
                selectedIcon = getContext().getResources().getDrawable(resId);
            }
        }

        if (ConfigManager.getInstance().getConfigApp().screens.reader.sidebar.unselectedIcon != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int resId = getContext().getResources().getIdentifier(ConfigManager.getInstance().getConfigApp().screens.reader.sidebar.unselectedIcon, "drawable", getContext().getPackageName());
                unselectedIcon = getContext().getResources().getDrawable(resId);
            } else {
                int resId = getContext().getResources().getIdentifier("ic_toc_bullet_off_api19", "drawable", getContext().getPackageName());
                unselectedIcon = getContext().getResources().getDrawable(resId);
            }
        }

        // Hides the icon at once; applySelectionStyle repeats this on every restyle.
        if (ConfigManager.getInstance().getConfigApp().screens.reader.sidebar.isBelinCei.getValue()) {
            iconHidden = true;
            fileIcon.setVisibility(View.GONE);
        }
    }

    private void applySelectionStyle() {
        if (isSelected()) {
            selectionFrame.setBackgroundColor(ConfigManager.getInstance().getConfigApp().theme.getTheme().selectionColor);

            titleView.setTextColor(selectionTextColor);
            // The unselected branch never resets the typeface, so the weight set by the adapter on
            // each bind is what remains after deselect.
            titleView.setTypeface(null, Typeface.BOLD);

            cardView.setCardBackgroundColor(selectedBackgroundColor);
            // Elevation 1 lifts the selected card, and 0 flattens it again.
            cardView.setElevation(1);

            if (selectedIcon != null) {
                fileIcon.setImageDrawable(selectedIcon);
            }

            // Full opacity when selected, against 0.38 when not, dims the icon of unselected rows.
            fileIcon.setAlpha(1f);
        } else {
            // The unselected frame takes the book's sidebar background, not the app theme color
            // used when selected.
            selectionFrame.setBackgroundColor(ReaderEngine.getInstance().getConfigBook().sidebar.background_color.getValue());

            titleView.setTextColor(textColor);

            // The cell background is cleared only in this branch, so the card and frame colors
            // show through.
            cellLayout.setBackgroundColor(Color.TRANSPARENT);

            cardView.setCardBackgroundColor(notSelectedBackgroundColor);
            cardView.setElevation(0);

            if (unselectedIcon != null) {
                fileIcon.setImageDrawable(unselectedIcon);
            }

            fileIcon.setAlpha(0.38f);
        }

        if (iconHidden) {
            fileIcon.setVisibility(View.GONE);
        }
    }

    public void deselect() {
        selected = false;
        applySelectionStyle();
    }

    public FrameLayout getArrowSeparator() {
        return arrowSeparator;
    }

    public ImageView getArrowView() {
        return arrowView;
    }

    public ImageView getFileIcon() {
        return fileIcon;
    }

    public FrameLayout getItemMarger() {
        return itemMarger;
    }

    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void select() {
        selected = true;
        applySelectionStyle();
    }

    public void setItemNotSelectedBackgroundColor(int color) {
        this.notSelectedBackgroundColor = color;
        applySelectionStyle();
    }

    public void setItemSelectedBackgroundColor(int color) {
        this.selectedBackgroundColor = color;
        applySelectionStyle();
    }

    public void setSelectionTextColor(int color) {
        this.selectionTextColor = color;
        applySelectionStyle();
    }

    /**
     * Does not restyle; the adapter's deselect after binding applies the stored color.
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }
}
