/*
 * Displays the user inputs of one type in a ListView, or shows a placeholder text when there are
 * none. The host activity must implement UserInputsListInteractionListener, which is checked in
 * onAttach and supplies the adapter colours. The items are pulled once in onCreate from a host
 * that also implements IUserInputsList. On a config change the view is inflated again and its
 * children are moved into the existing root.
 */
package com.talmelin.core.ui.userinputs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmelin.core.R;
import com.talmelin.core.events.app.ConfigChangedEvent;
import com.talmelin.core.utils.StringUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link com.talmelin.core.ui.userinputs.UserInputsListFragment.UserInputsListInteractionListener}
 * interface.
 */
public class UserInputsListFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_INPUTS_TYPE = "inputs_type";
    /**
     * The input type, such as "all", "bookmark", "note" or "highlight", which chooses the
     * placeholder text.
     */
    private String inputsType;
    private UserInputsListInteractionListener interactionListener;
    /**
     * Stays null when the host activity does not implement IUserInputsList.
     */
    private ArrayList<UserInputItem> items;

    private ListView listView;
    private TextView placeHolderView;

    public interface IUserInputsList {
        ArrayList<UserInputItem> onFromType(String inputsType);
    }

    public interface UserInputsListInteractionListener {
        void onUserInputSelect(UserInputItem userInput);
        void onUserInputDelete(UserInputItem userInput);
        int itemColor();
        int mainColor();
    }

    /**
     * Returns a new instance of this fragment for the given inputs
     * type.
     */
    public static UserInputsListFragment newInstance(String inputsType) {
        UserInputsListFragment fragment = new UserInputsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INPUTS_TYPE, inputsType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here with a ClassCastException that
        // names the activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                interactionListener = (UserInputsListInteractionListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnValuesFragmentListener");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            inputsType = getArguments().getString(ARG_INPUTS_TYPE);
            if (getActivity() instanceof IUserInputsList) {
                items = ((IUserInputsList) getActivity()).onFromType(inputsType);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return buildView();
    }

    private View buildView() {
        // Inflated without a parent, because the result is either returned from onCreateView or
        // has its children moved into the existing root.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_inputs_fragment_generic, null);
        listView = view.findViewById(R.id.grid_view);
        placeHolderView = view.findViewById(R.id.place_holder);

        // Set the adapter
        UserInputsListAdapter adapter = new UserInputsListAdapter(getActivity().getBaseContext(), items, interactionListener);
        // Colours are applied only while a listener is attached; otherwise the adapter keeps its
        // own defaults.
        if (interactionListener != null) {
            adapter.setItemColor(interactionListener.itemColor());
            adapter.setMainColor(interactionListener.mainColor());
        }
        listView.setAdapter(adapter);

        if (adapter.isEmpty()) {
            listView.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.VISIBLE);
            // Types other than the four listed leave the placeholder text as it is in the layout.
            switch (inputsType) {
                case "all" :
                    placeHolderView.setText(StringUtils.getString("GT_USER_INPUTS_NO_INPUT"));
                    break;
                case "bookmark":
                    placeHolderView.setText(StringUtils.getString("GT_USER_INPUTS_NO_BOOKMARK"));
                    break;
                case "note":
                    placeHolderView.setText(StringUtils.getString("GT_USER_INPUTS_NO_NOTE"));
                    break;
                case "highlight":
                    placeHolderView.setText(StringUtils.getString("GT_USER_INPUTS_NO_HIGHLIGHT"));
                    break;
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            placeHolderView.setVisibility(View.GONE);
        }

        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfigChangedEvent event) {
        // getView is null before the view is created or after it is destroyed, and in that case
        // there is nothing to rebuild.
        ViewGroup root = (ViewGroup) getView();
        if (root == null) {
            return;
        }
        ViewGroup fresh = (ViewGroup) buildView();
        root.removeAllViews();
        // Each child is detached from the fresh layout before it is added to the root, since a
        // view can have only one parent. Index 0 is read every time because each removal shifts
        // the remaining children down.
        while (fresh.getChildCount() > 0) {
            View child = fresh.getChildAt(0);
            fresh.removeViewAt(0);
            root.addView(child);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener reference is dropped so the fragment does not keep the detached activity
        // alive.
        interactionListener = null;
    }

}
