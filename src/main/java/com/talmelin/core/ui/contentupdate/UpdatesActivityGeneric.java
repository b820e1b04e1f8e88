/*
 * Builds one row holder per book that ContentManager reports as having an update, tints each row
 * with the app's primary colour, and keeps the holders in a list. That list is the state the
 * methods share: onCreate fills it, the update-all listener walks it and calls updateBook(true) on
 * each row, and onDestroy unregisters each holder from the event bus before the activity goes
 * away. A single row reaches the same call through onUpdate.
 */
package com.talmelin.core.ui.contentupdate;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelin.core.databinding.ActivityUpdatesGenericBinding;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.models.book.v2.Book;

import java.util.ArrayList;

/**
 * The content updates screen: one row per book of the user that has an update; each row updates
 * its book, "update all" updates every book.
 */
public class UpdatesActivityGeneric extends AppCompatActivity {

    /**
     * Holds every row created in onCreate, in display order. It is empty when no book has an
     * update, and that drives the visibility switches below.
     */
    private final ArrayList<UpdateBookItemHolder> holders = new ArrayList<>();
    private ActivityUpdatesGenericBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUpdatesGenericBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The translated menu label may carry a "(%d)" count placeholder, which is removed here
        // along with the spaces around it; for example "Updates (%d)" becomes "Updates".
        setTitle(LocalizationManager.getInstance().translateString("GT_MENU_ITEM_CONTENT_UPDATES").replace("(%d)", "").trim());

        int color = ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();
        for (Book book : ContentManager.getInstance().getBookUpdatesAvailable()) {
            UpdateBookItemHolder holder = new UpdateBookItemHolder(this, getLayoutInflater());
            holder.setPrimaryColor(color);
            holder.bind(book);
            binding.books.addView(holder.getView());
            holders.add(holder);
        }
        binding.assignmentsCard.setVisibility(View.GONE);
        // With no rows, the books card and update-all button are hidden and the message is shown
        // instead; with one or more rows it is the reverse. The assignments card is hidden in both
        // cases.
        binding.booksCard.setVisibility(holders.isEmpty() ? View.GONE : View.VISIBLE);
        binding.message.setVisibility(holders.isEmpty() ? View.VISIBLE : View.GONE);
        binding.updateAll.setVisibility(holders.isEmpty() ? View.GONE : View.VISIBLE);
        binding.updateAll.setOnClickListener(v -> {
            for (UpdateBookItemHolder holder : holders) {
                holder.updateBook(true);
            }
        });
    }

    /** A row asks for its book's update. */
    public void onUpdate(UpdateBookItemHolder holder) {
        holder.updateBook(true);
    }

    @Override
    protected void onDestroy() {
        // Rows listen to download events while the screen exists.
        for (UpdateBookItemHolder holder : holders) {
            EventsManager.getEventBus().unregister(holder);
        }
        super.onDestroy();
    }
}
