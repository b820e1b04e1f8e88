/*
 * Shows a floating card toolbar over the reader's web view, either for a fresh text selection or
 * for an existing highlight, and forwards its button and colour clicks to an IToolbarResult. init
 * must run first because it stores the activity, card and listener and looks up the buttons that
 * start, stop and updateLocation all use. start records the source rectangle, sets the buttons for
 * the chosen action, shows the card and places it. stop hides the card and resets the action, but
 * a stop shortly after a highlight start is ignored. The single instance is shared by every
 * caller, so this state is shared too.
 */
package com.talmelin.core.ui.actionbars;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;
import com.google.gson.annotations.SerializedName;
import com.talmelin.core.R;
import com.talmelin.core.managers.userinputs.HighlightManager;
import com.talmelin.core.ui.reader.ReaderActivity;

import java.util.List;

public class FloatingToolbarManager {
    private static FloatingToolbarManager instance;
    private MaterialCardView toolbarView;
    private ReaderActivity readerActivity;
    private IToolbarResult toolbarResult;

    /**
     * Cached toolbar size in pixels, first read at the first layout pass and refreshed by
     * updateLocation whenever the card reports a non-zero measured width.
     */
    private int toolbarWidth;
    private int toolbarHeight;

    public static FloatingToolbarManager getInstance() {
        if (instance == null) instance = new FloatingToolbarManager();

        return instance;
    }

    public enum Action {
        None,
        Selection,
        Highlight,
    }

    /**
     * None means the toolbar is not showing; start uses it to tell whether the card is already
     * visible.
     */
    private Action action = Action.None;
    private long startTime;

    public void init(ReaderActivity readerActivity, MaterialCardView toolbarView, IToolbarResult toolbarResult) {
        this.readerActivity = readerActivity;
        this.toolbarView = toolbarView;
        this.toolbarResult = toolbarResult;

        // The listener removes itself, so it only records the size from the first layout pass.
        this.toolbarView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        toolbarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        toolbarWidth = toolbarView.getMeasuredWidth();
                        toolbarHeight = toolbarView.getMeasuredHeight();
                        Log.d("selection", "FloatingToolbar.onGlobalLayout " + toolbarWidth + "x" + toolbarHeight);
                    }
                }
        );

        this.setupButtons();
    }

    public void start(Action action, SourceInfos sourceInfos) {
        this.sourceInfos = sourceInfos;

        // When the toolbar is already visible, it is moved to the new source right away, before
        // the buttons are changed; it is placed again once it is visible.
        if(this.action != Action.None) {
            this.updateLocation();
        }

        this.action = action;

        switch(this.action) {
            case Selection:
                // Selection mode drops any current highlight so that later actions apply to the
                // new selection and not to an earlier highlight.
                HighlightManager.getInstance().setCurrentHighlight(null);
                deleteButton.setVisibility(View.GONE);
                speakButton.setEnabled(true);
                this.updateColorItems(null);
                break;
            case Highlight:
                deleteButton.setVisibility(View.VISIBLE);
                speakButton.setEnabled(false);
                // Highlight mode needs HighlightManager to hold a current highlight, because its
                // colour is read here to mark the matching colour item.
                this.updateColorItems(HighlightManager.getInstance().getCurrentHighlight().getColor());
                break;
            default:
                break;
        }

        toolbarView.setVisibility(View.VISIBLE);

        this.updateLocation();

        this.startTime = System.currentTimeMillis();
    }

    /**
     * For a Highlight started at t=5000 ms, a stop at 5600 returns without hiding, while a stop at
     * 6000 hides the card; this guard also covers the stop made by a colour click.
     */
    public void stop() {
        if(this.action == Action.Highlight) {
            if(System.currentTimeMillis() - this.startTime < 1000) return;
        }

        this.action = Action.None;
        toolbarView.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs start to have set sourceInfos. Source coordinates are multiplied by the screen density
     * to get view pixels, and the web view's scroll offset is taken away from the vertical
     * position.
     */
    public void updateLocation() {
        if(toolbarView.getMeasuredWidth() > 0) {
            this.toolbarWidth = toolbarView.getMeasuredWidth();
            this.toolbarHeight = toolbarView.getMeasuredHeight();
        }

        int offsetScroll = readerActivity.getReaderNav().getCurrentWebView().getYoffset();

        float density = readerActivity.getResources().getDisplayMetrics().density;

        int containerWidth = readerActivity.getReaderNav().getCurrentWebView().getWidth();
        int containerHeight = readerActivity.getReaderNav().getCurrentWebView().getHeight();


        // Centres the card on the source and then keeps it inside the container; with x=100,
        // width=50, density=2 and toolbarWidth=300, left = 125*2 - 150 = 100.
        int left = (int)((sourceInfos.getX() + (sourceInfos.getWidth() / 2.0)) * density - toolbarWidth / 2);

        if(left + toolbarWidth > containerWidth) left = containerWidth - toolbarWidth;
        else if(left < 0) left = 0;

        // Example: y=200, offsetY=0, density=2, scroll=100 gives top=300. With toolbarHeight=120
        // there is room above, so top becomes 180.
        int top = (int)((sourceInfos.getY() + sourceInfos.getOffsetY()) * density - offsetScroll);

        // A negative top means the source starts above the visible area, so the card is measured
        // from the source's bottom edge instead.
        if(top < 0) {
            top = (int)(top + sourceInfos.getHeight() * density);

            // With top=-100, height=80, density=2, containerHeight=1000 and toolbarHeight=120, top
            // becomes 60; since 60 is below 1000 - 180, the card moves down to 180.
            if(top > containerHeight) top = 0;
            else if(top > containerHeight - toolbarHeight * 1.5) top -= toolbarHeight;
            else top += toolbarHeight;
        } else {
            // The card goes one toolbar height above the source when that fits, and below it
            // otherwise.
            if(top - toolbarHeight >= 0) top -= toolbarHeight;
            else top += toolbarHeight;
        }

        // The card is placed through its top and left margins, which assumes its parent lays it
        // out with FrameLayout parameters.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toolbarView.getLayoutParams();
        layoutParams.setMargins(left, top, 0, 0);
        toolbarView.setLayoutParams(layoutParams);
    }

    /**
     * Source rectangle parsed by Gson from the JSON keys shown; the values are in page units and
     * updateLocation scales them by density.
     */
    public static class SourceInfos {
        @SerializedName("x")
        private final double x;

        @SerializedName("y")
        private final double y;

        @SerializedName("width")
        private final double width;

        @SerializedName("height")
        private final double height;

        @SerializedName("xOffset")
        private final double offsetX;

        @SerializedName("yOffset")
        private final double offsetY;

        public SourceInfos(double x, double y, double width, double height, double offsetX, double offsetY) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        public double getHeight() {
            return height;
        }

        public double getOffsetX() {
            return offsetX;
        }

        public double getOffsetY() {
            return offsetY;
        }

        public double getWidth() {
            return width;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }

    public Action getAction() {
        return action;
    }

    /**
     * Stays null until the first start call.
     */
    private SourceInfos sourceInfos;

    /**
     * Each click handler below forwards to toolbarResult only when one was given to init.
     */
    private ImageView speakButton;
    private void onSpeakClick(View view) {
        if(this.toolbarResult != null) {
            this.toolbarResult.onSpeak();
        }
    }

    private ImageView deleteButton;
    private void onDeleteClick(View view) {
        if(this.toolbarResult != null) {
            this.toolbarResult.onDelete();
        }
    }

    private ImageView definitionButton;
    private void onDefinitionClick(View view) {
        if(this.toolbarResult != null) {
            this.toolbarResult.onDefinition();
        }
    }

    private ImageView noteButton;
    private void onNoteClick(View view) {
        if(this.toolbarResult != null) {
            this.toolbarResult.onCreateNote();
        }
    }

    /**
     * Each icon drawable is mutated before tinting, so the tint stays on this view's copy.
     */
    private void setupButtons() {
        int color = ContextCompat.getColor(this.readerActivity, R.color.MediumEmphasis);

        noteButton = toolbarView.findViewById(R.id.action_note);
        noteButton.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        noteButton.setOnClickListener(this::onNoteClick);

        definitionButton = toolbarView.findViewById(R.id.action_definition);
        definitionButton.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        definitionButton.setOnClickListener(this::onDefinitionClick);

        speakButton = toolbarView.findViewById(R.id.action_speak);
        speakButton.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        speakButton.setOnClickListener(this::onSpeakClick);

        deleteButton = toolbarView.findViewById(R.id.delete);
        deleteButton.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        deleteButton.setOnClickListener(this::onDeleteClick);
    }

    /**
     * The n-th colour from HighlightManager, counting from 1, goes to the view with id color_n, so
     * three colours fill color_1 to color_3. A null selectedColor marks no item as selected.
     */
    private void updateColorItems(Integer selectedColor) {

        List<Integer> colors = HighlightManager.getInstance().getColors();

        int colorItemIndex = 1;
        for (Integer color : colors) {

            // Color items are looked up by their "color_<index>" id.
            int colorItemId = this.readerActivity
                    .getResources()
                    .getIdentifier("color_" + colorItemIndex, "id", this.readerActivity.getPackageName());
            ImageView colorItem = toolbarView.findViewById(colorItemId);

            //Icon illustrates highlight selection state.
            colorItem.setImageResource(color.equals(selectedColor) ? R.drawable.ic_color_item_selected : R.drawable.ic_color_item);

            //Icon contains the current color.
            colorItem.getDrawable().mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));

            //Color is stored in tag.
            colorItem.setTag(color);

            colorItem.setOnClickListener(this::onColorClick);

            colorItemIndex++;
        }
    }

    /**
     * Reads the colour that updateColorItems stored in the view's tag, reports it, then asks the
     * toolbar to close.
     */
    private void onColorClick(View view) {
        //Colour contained in this item is retrieved.
        int color = (int)view.getTag();

        if(this.toolbarResult != null) this.toolbarResult.onColor(color);
        this.stop();
    }

    /**
     * One callback for each toolbar button, plus onColor for the colour items.
     */
    public interface IToolbarResult {
        void onColor(int color);
        void onCreateNote();
        void onDefinition();
        void onDelete();
        void onSpeak();
    }
}
