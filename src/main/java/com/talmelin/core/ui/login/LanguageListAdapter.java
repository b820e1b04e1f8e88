/*
 * Shows a list of language codes as localized labels in a spinner-style widget, working from its
 * own copy of the list made at construction. getView and getDropDownView both reuse or inflate the
 * same row layout and pass it to bindView. The two differ only in whether the drop-down row also
 * shows the label in the current language. getPosition and getItem convert between language codes
 * and positions in the copied list.
 */
package com.talmelin.core.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmelin.core.R;
import com.talmelin.core.managers.LocalizationManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LanguageListAdapter extends BaseAdapter {

    /**
     * Filled once by addAll in the constructor, so later changes to the caller's list do not reach
     * the adapter.
     */
    private ArrayList<String> languages = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * When true, each label is shown only in the current language: there is no own-language form
     * and no parenthesized suffix.
     */
    private boolean plainLabels = false;

    public LanguageListAdapter(Context pContext, List<String> pLanguages) {
        languages.addAll(pLanguages);
        this.inflater = LayoutInflater.from(pContext);
    }

    public LanguageListAdapter(Context pContext, List<String> pLanguages, boolean plainLabels) {
        languages.addAll(pLanguages);
        this.inflater = LayoutInflater.from(pContext);
        this.plainLabels = plainLabels;
    }

    /**
     * The label key is "GT_LANGUAGE_OPTIONS_" plus the upper-cased code, so "fr" becomes
     * GT_LANGUAGE_OPTIONS_FR. fullInfos is true only when called from getDropDownView.
     */
    private void bindView(View
                                  view, int position, boolean fullInfos) {
        CircleImageView flag = view.findViewById(R.id.flag);
        TextView label = view.findViewById(R.id.label);

        String language = languages.get(position);

        String labelStr;
        if (plainLabels) {
            labelStr = LocalizationManager.getInstance().translateString("GT_LANGUAGE_OPTIONS_" + language.toUpperCase());
        } else {
            // display the language label in its own translation
            labelStr = LocalizationManager.getInstance().translateString(language, "GT_LANGUAGE_OPTIONS_" + language.toUpperCase());

            // in the drop-down, also show the label in the current language
            if (fullInfos && !language.equals(LocalizationManager.getInstance().getCurrentLanguage())) {
                // add the translation in parenthesis
                labelStr += " (" + LocalizationManager.getInstance().translateString("GT_LANGUAGE_OPTIONS_" + language.toUpperCase()) + ")";
            }
        }

        label.setText(labelStr);
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.language_spinner_item, null);
        }
        bindView(view, position, true);
        return view;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns -1 when the code is not in the list, as indexOf does. If the list has duplicates,
     * the first position is returned.
     */
    public int getPosition(String language) {
        return languages.indexOf(language);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.language_spinner_item, null);
        }
        bindView(view, position, false);
        return view;
    }

    @Override
    public String getItem(int position) {
        return languages.get(position);
    }

}
