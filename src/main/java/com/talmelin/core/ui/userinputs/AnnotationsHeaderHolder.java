/*
 * Binds a group header row of the annotations list, showing the title as plain text, the child
 * count in brackets and an expand toggle. onBind stores the item, and the toggle flips that item's
 * expanded flag, rotates the icon and tells the listener of the adapter.
 */
package com.talmelin.core.ui.userinputs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.core.R;

public class AnnotationsHeaderHolder extends RecyclerView.ViewHolder
{
    private AnnotationsListAdapter.UserInputHeaderListener listener;
    private UserInputItem item;
    private ImageView expandIcon;
    private TextView titleView;
    private TextView countView;

    public AnnotationsHeaderHolder(View view, Context context, AnnotationsListAdapter.UserInputHeaderListener listener)
    {
        super(view);
        this.listener = listener;
        expandIcon = view.findViewById(R.id.expand);
        titleView = view.findViewById(R.id.title_view);
        countView = view.findViewById(R.id.count);
        Drawable mutableIcon = expandIcon.getDrawable().mutate();
        // The drawable is mutated before the color filter is set, so the tint applies only to this
        // row's icon.
        mutableIcon.setColorFilter(ContextCompat.getColor(context, R.color.LowEmphasis), PorterDuff.Mode.MULTIPLY);
        expandIcon.setOnClickListener(v -> onExpandClicked(v));
    }

    private void onExpandClicked(View v)
    {
        // Relies on onBind having set item before any click; the new state is stored on the item
        // so a rebind shows the same rotation.
        boolean newExpandedState = !item.isExpanded();
        item.setExpanded(newExpandedState);
        // Expanded shows the icon unrotated and collapsed turns it 180 degrees around the X axis;
        // onBind uses the same mapping.
        expandIcon.setRotationX(newExpandedState ? 0f : 180f);
        if (listener != null)
        {
            listener.onExpand(item, newExpandedState);
        }
    }

    public void onBind(UserInputItem userInputItem)
    {
        item = userInputItem;
        expandIcon.setRotationX(userInputItem.isExpanded() ? 0f : 180f);
        // Html.fromHtml turns the title's markup into plain text before it is shown.
        titleView.setText(Html.fromHtml(userInputItem.getTitle()).toString());
        // For example, a header with 3 children shows "(3)".
        countView.setText(String.format("(%d)", userInputItem.getCountChildren()));
    }
}
