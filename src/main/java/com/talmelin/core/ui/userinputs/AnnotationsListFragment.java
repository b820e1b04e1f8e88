/*
 * Shows one filtered list of annotations, chosen by the inputs_type argument, and shows a
 * placeholder text when the list is empty. The host activity is cast to the interaction listener
 * in onAttach and supplies the items and the display mode. The fragment copies the items into
 * userInputs, which the adapter also holds, so a refresh only has to refill that list and notify.
 * The lifecycle order matters: onAttach sets the listener and registers on the event bus, onCreate
 * reads the type, and onCreateView builds the adapter and loads data. Config and annotation-change
 * events trigger a reload on the main thread until onDetach clears the listener and unregisters.
 */
package com.talmelin.core.ui.userinputs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.core.R;
import com.talmelin.core.events.app.ConfigChangedEvent;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.utils.StringUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnnotationsListFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView placeHolderView;

    /**
     * Shared with the adapter by reference; refreshData clears and refills it in place rather than
     * replacing it.
     */
    private ArrayList<UserInputItem> userInputs = new ArrayList<>();

    private AnnotationsListAdapter adapter;

    private UserInputsListInteractionListener listener;
    private String inputsType;

    private View createView() {
        // Inflated with no parent, so layout params on the root element of the layout file are not
        // applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.annotations_fragment_generic, null);

        this.recyclerView = view.findViewById(R.id.grid_view);
        this.placeHolderView = view.findViewById(R.id.place_holder);
        // Needs listener and inputsType to be set already, which onAttach and onCreate do before
        // onCreateView runs.
        this.adapter = new AnnotationsListAdapter(getActivity(), userInputs, listener.getDisplayMode(this.inputsType));

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Loads data right away, so the first frame shows either the list or the placeholder.
        refreshData();

        return view;
    }
    private void refreshData() {

        // The display mode is read again on each refresh, so a changed setting reaches rows bound
        // afterwards.
        adapter.setDisplayMode(listener.getDisplayMode(this.inputsType));

        // With no listener the old items are kept, but the adapter is still notified and the
        // placeholder is still updated.
        if (listener != null) {
            this.userInputs.clear();
            this.userInputs.addAll(listener.getUserInputs(this.inputsType));
        }
        adapter.notifyDataSetChanged();
        updatePlaceHolder();
    }
    private void updatePlaceHolder() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.VISIBLE);

            // Only "all" and "bookmark" set a text; any other type leaves the placeholder with the
            // text it already had.
            switch (this.inputsType) {
                case "all":
                    placeHolderView.setText(StringUtils.getString("GT_USER_INPUTS_NO_INPUT"));
                    break;

                case "bookmark":
                    placeHolderView.setText(StringUtils.getString("GT_USER_INPUTS_NO_BOOKMARK"));
                    break;

                default:
                    break;
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            placeHolderView.setVisibility(View.GONE);
        }
    }

    // --------------------------------------------------------------------------------------------
    // LifeCycle
    // --------------------------------------------------------------------------------------------

    public static AnnotationsListFragment newInstance(String inputsType) {
        AnnotationsListFragment fragment = new AnnotationsListFragment();
        Bundle args = new Bundle();
        // The type goes into the arguments bundle, so onCreate can read it back, also after the
        // system recreates the fragment.
        args.putString("inputs_type", inputsType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registering the same subscriber twice makes EventBus throw, so a repeated attach skips
        // registration.
        if (!EventsManager.getEventBus().isRegistered(this)) {
            EventsManager.getEventBus().register(this);
        }

        // A context that is not an Activity leaves listener null.
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            try {
                listener = (UserInputsListInteractionListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnValuesFragmentListener");
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.inputsType = getArguments().getString("inputs_type");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return createView();
    }
    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
        // Pairs with the registration in onAttach, so no events reach the fragment after it loses
        // its host.
        EventsManager.getEventBus().unregister(this);
    }

    // --------------------------------------------------------------------------------------------
    // Events
    // --------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfigChangedEvent event) {
        // The event can arrive before onCreateView has built the adapter; in that case the reload
        // is skipped.
        if (adapter != null) {
            refreshData();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AnnotationsChangeEvent event) {
        refreshData();
    }

    /**
     * Implemented by the host activity. getUserInputs and getDisplayMode receive the fragment's
     * inputs_type, so one activity can serve several lists.
     */
    public interface UserInputsListInteractionListener {
        ArrayList<UserInputItem> getUserInputs(String inputsType);
        void onOpenInReader(UserInputItem item);
        void onUserInputMenu(UserInputItem item);
        int getDisplayMode(String inputsType);
    }
}
