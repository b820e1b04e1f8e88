/*
 * Stats desk item: its enabled state and top bar come from the stats section of the app config.
 * Its screen, StatsFragment, lists one text row per content statistic. The fragment copies
 * StatsManager's statistics into its own list. A pull posts RefreshDeskEvent Started; when an
 * Ended event arrives, the fragment asks StatsManager to load statistics and copies them again.
 */
package com.talmelin.core.ui.desk.items.stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.core.R;
import com.talmelin.core.apis.v2.statistics.APIStatisticsResponse;
import com.talmelin.core.config.v4.app.ConfigAppTopBar;
import com.talmelin.core.config.v4.app.ConfigAppViewBase;
import com.talmelin.core.databinding.StatsFragmentBinding;
import com.talmelin.core.events.shelf.RefreshDeskEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.StatsManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.ui.desk.items.DeskBaseFragment;
import com.talmelin.core.ui.desk.items.DeskItemBase;
import com.talmelin.core.utils.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/** Reading statistics (screens.stats): pages read of each book of the shelf. */
public class DeskItemStats extends DeskItemBase {

    public DeskItemStats() {
        super("GT_DESK_ITEM_STATS", R.drawable.tm_ic_timer);
    }

    @Override
    protected ConfigAppViewBase screen() {
        return ConfigManager.getInstance().getConfigApp().screens.stats;
    }

    @Override
    public ConfigAppTopBar getTopBar() {
        return ConfigManager.getInstance().getConfigApp().screens.stats.topbar;
    }

    @Override
    public Fragment createUi() {
        return new StatsFragment();
    }

    public static class StatsFragment extends DeskBaseFragment {
        private StatsFragmentBinding binding;
        /**
         * Local copy that the adapter reads. Only refresh changes it, and refresh calls
         * notifyDataSetChanged right after, so the adapter's count and the drawn rows stay in
         * step.
         */
        private final ArrayList<APIStatisticsResponse.ContentStat> stats = new ArrayList<>();

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            binding = StatsFragmentBinding.inflate(inflater, container, false);
            binding.mainLayout.setOnRefreshListener(() -> EventsManager.getEventBus().post(new RefreshDeskEvent(RefreshDeskEvent.State.Started)));
            binding.recyclerStats.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // Each row is a bare TextView wrapped in an anonymous subclass, because
                    // RecyclerView.ViewHolder is abstract.
                    return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                    };
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    APIStatisticsResponse.ContentStat stat = stats.get(position);
                    // The stat id is looked up as a project; when none is found, the raw id is
                    // shown in place of the title. The format string receives title, pages read
                    // and total pages in that order, for example "Atlas", 12, 40.
                    Book book = ContentManager.getInstance().getProject(stat.id);
                    ((TextView) holder.itemView).setText(String.format(StringUtils.getString("GT_STATS_PAGES_READ"),
                            book != null ? book.getTitle() : stat.id, stat.statistics.readPages, stat.statistics.pagesTotal));
                }

                @Override
                public int getItemCount() {
                    return stats.size();
                }
            });
            refresh();
            return binding.getRoot();
        }

        private void refresh() {
            stats.clear();
            stats.addAll(StatsManager.getInstance().getStats());
            // The whole list was replaced, so every row is redrawn rather than only changed ones.
            binding.recyclerStats.getAdapter().notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(RefreshDeskEvent event) {
            // binding is null until onCreateView, so refresh events that arrive earlier are
            // dropped.
            if (binding == null) return;
            binding.mainLayout.setRefreshing(event.getState() != RefreshDeskEvent.State.Ended);
            if (event.getState() == RefreshDeskEvent.State.Ended) {
                // loadStats is called before refresh, and refresh then copies whatever getStats
                // returns at that moment.
                StatsManager.getInstance().loadStats();
                refresh();
            }
        }
    }
}
