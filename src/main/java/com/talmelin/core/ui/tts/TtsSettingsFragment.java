/*
 * Shows and applies text-to-speech settings for the open book: a speed slider with step buttons, a
 * voice language spinner and a switch for reading alternative text. init fills the controls from
 * the book's stored accessibility settings and must run after onCreateView has bound the views.
 * Each change is written to the speech engine, to the shared bookAccessibility object and back
 * through AccessibilityManager, and then a TtsSettingsUpdateEvent is posted. The fragment
 * subscribes to that event itself in onEvent, so every change is heard at once, either as the test
 * phrase again or as a pause and resume of ongoing speech.
 */
package com.talmelin.core.ui.tts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.talmelin.core.R;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.AccessibilityManager;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.tts.TtsManager;
import com.talmelin.core.models.Accessibility;
import com.talmelin.core.utils.ApplicationUtils;
import com.talmelin.core.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TtsSettingsFragment extends Fragment
{
    private ImageButton decrementButton;
    private ImageButton incrementButton;
    private SeekBar speedSeekBar;
    private Spinner languageSpinner;
    private Switch altTextSwitch;
    /**
     * Settings object for the book currently open in the reader; the spinner, switch and speed
     * handlers all change it and save it back, so it is only set after init has run.
     */
    private Accessibility bookAccessibility;
    /**
     * Starts true so the first onItemSelected after init, caused by the programmatic setSelection,
     * is ignored. It is set again by init and cleared inside that callback.
     */
    private boolean skipNextSelection = true;

    public void init()
    {
        String sharingId = ReaderEngine.getInstance().getSharingId();
        bookAccessibility = AccessibilityManager.getInstance().getBookAccessibility(sharingId);
        // Themes the slider with the app's primary color.
        int primaryColorValue = ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();
        ColorUtils.setSeekBarColor(speedSeekBar, primaryColorValue);

        float speechRate = AccessibilityManager.getInstance().getSpeechRate(bookAccessibility);
        // Inverse of the formula in saveSpeechRate; with a maximum progress of 100 the slider
        // covers rates 0.25 to 0.75, for example a rate of 0.5 gives progress 50.
        speedSeekBar.setProgress((int) ((speechRate - .25f) * 200));

        Locale language = ApplicationUtils.toLocale(AccessibilityManager.getInstance().getLanguage(bookAccessibility));
        ArrayList<Locale> availableLanguages = TtsManager.getInstance().getAvailableLanguages();
        ArrayList<TtsLanguageItem> languages = new ArrayList<>();
        for (Locale currentLanguage : availableLanguages)
        {
            languages.add(new TtsLanguageItem(currentLanguage));
        }

        // Sorts case-insensitively by each item's display string, so the spinner lists languages
        // alphabetically.
        Collections.sort(languages, (o1, o2) -> compareLanguageItems(o1, o2));

        ArrayAdapter<TtsLanguageItem> adapter = new ArrayAdapter<TtsLanguageItem>(getActivity(), android.R.layout.simple_spinner_item, languages.toArray(new TtsLanguageItem[languages.size()]));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Re-armed before setSelection so the selection callback it triggers does not count as a
        // user choice.
        skipNextSelection = true;
        languageSpinner.setAdapter(adapter);
        // findLanguagePosition needs the adapter set on the line above; it returns -1 when the
        // stored language is not among the engine's available languages.
        languageSpinner.setSelection(findLanguagePosition(language));
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The first callback comes from the initial selection, not from the user
                if (skipNextSelection)
                {
                    skipNextSelection = false;
                    return;
                }
                // The order matters: the engine and its options get the new locale first, then the
                // book settings are saved, and only then is the event posted that makes onEvent
                // speak again.
                TtsLanguageItem item = (TtsLanguageItem) parent.getItemAtPosition(position);
                Locale newLanguage = item.getLocale();
                TtsManager.getInstance().setLanguage(newLanguage);
                TtsManager.getInstance().getOptions().setLanguage(newLanguage);
                bookAccessibility.setLanguage(newLanguage.toString());
                AccessibilityManager.getInstance().setBookAccessibility(bookAccessibility);
                EventsManager.getEventBus().post(new TtsSettingsUpdateEvent());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // The state is set before the listener is attached, so restoring it does not call
        // onAltTextChanged.
        altTextSwitch.setChecked(AccessibilityManager.getInstance().isReadAltMediaEnabled(bookAccessibility));
        altTextSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAltTextChanged(buttonView, isChecked));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d("TtsFragment", getId()+"onCreateView");
        // greenrobot EventBus throws when the same subscriber registers twice, so a view recreated
        // without onDestroyView in between is not registered again.
        if (!EventsManager.getEventBus().isRegistered(this))
            EventsManager.getEventBus().register(this);

        View view = inflater.inflate(R.layout.tts_settings_fragment, container, false);

        decrementButton = view.findViewById(R.id.tts_speed_decrement);
        incrementButton = view.findViewById(R.id.tts_speed_increment);
        speedSeekBar = view.findViewById(R.id.tts_speed_seekbar);
        languageSpinner = view.findViewById(R.id.tts_languages);
        altTextSwitch = view.findViewById(R.id.read_alt_text);

        // Together with the offset of 0.25 and the divisor of 200 used in saveSpeechRate, this
        // fixes the range of speech rates.
        speedSeekBar.setMax(100);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // The rate is saved only when the drag ends, so a single event is posted per
                // gesture rather than one per progress step.
                saveSpeechRate();
            }
        });
        decrementButton.setOnClickListener(v -> decreaseSpeed(v));
        incrementButton.setOnClickListener(v -> increaseSpeed(v));

        LocalizationManager.getInstance().localizeView(view);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Leaving the settings screen silences any test phrase or reading still playing.
        TtsManager.getInstance().stop();

        EventsManager.getEventBus().unregister(this);

        Log.d("TTS", getId()+"TtsSettingsFragment.onDestroyView");
    }

    /**
     * Runs on the main thread for every TtsSettingsUpdateEvent, including those this fragment
     * posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TtsSettingsUpdateEvent event)
    {
        // In free mode the current speech is stopped and the localized test phrase is spoken again
        // with the new settings.
        if (TtsManager.getInstance().getOrigin() == TtsManager.Origin.FREE)
        {
            if (TtsManager.getInstance().isSpeaking())
            {
                TtsManager.getInstance().stop();
            }
            TtsManager.getInstance().speakFree(LocalizationManager.getInstance().translateString("GT_VOCAL_SYNTHESIS_AUDIO_TEST_TEXT"));
        }
        else
        {
            // In other modes ongoing speech is only paused and resumed rather than replaced by the
            // test phrase.
            if (TtsManager.getInstance().isSpeaking())
            {
                TtsManager.getInstance().pause();
                TtsManager.getInstance().resume();
            }
        }
    }

    private void increaseSpeed(View view)
    {
        // One step is 25 progress units, which is a change of 0.125 in rate; SeekBar clamps
        // progress to 0..100, so pressing at 90 ends at 100, a rate of 0.75.
        speedSeekBar.setProgress(speedSeekBar.getProgress() + 25);
        saveSpeechRate();
    }

    private void decreaseSpeed(View view)
    {
        speedSeekBar.setProgress(speedSeekBar.getProgress() - 25);
        saveSpeechRate();
    }

    /**
     * Linear search that compares Locale objects with equals and returns the first matching index,
     * or -1 when nothing matches.
     */
    private int findLanguagePosition(Locale language)
    {
        int position = -1;
        SpinnerAdapter adapter = languageSpinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            TtsLanguageItem currentItem = (TtsLanguageItem) adapter.getItem(i);
            if (currentItem.getLocale().equals(language))
            {
                position = i;
                break;
            }
        }
        return position;
    }

    private static int compareLanguageItems(TtsLanguageItem o1, TtsLanguageItem o2)
    {
        String string1 = o1.toString();
        String string2 = o2.toString();
        return string1.compareToIgnoreCase(string2);
    }

    private void onAltTextChanged(CompoundButton buttonView, boolean isEnabled)
    {
        // Compared against the saved value, so setting the switch to the state already stored
        // neither saves nor posts an event.
        boolean previousValue = AccessibilityManager.getInstance().isReadAltMediaEnabled(bookAccessibility);

        if (previousValue == isEnabled)
        {
            // Don't post any event if the value hasn't changed
            return;
        }

        bookAccessibility.setReadAltMediaEnabled(isEnabled);
        AccessibilityManager.getInstance().setBookAccessibility(bookAccessibility);
        TtsManager.getInstance().getOptions().setAltText(isEnabled);
        EventsManager.getEventBus().post(new TtsSettingsUpdateEvent());
    }

    private void saveSpeechRate()
    {
        // Progress 0 gives 0.25 and progress 100 gives 0.75; for example, progress 50 gives 50 /
        // 200 + 0.25 = 0.5.
        float speechRate = ((speedSeekBar.getProgress() / 200f) + .25f);
        TtsManager.getInstance().setSpeechRate(speechRate);
        bookAccessibility.setSpeechRate(speechRate);
        AccessibilityManager.getInstance().setBookAccessibility(bookAccessibility);
        EventsManager.getEventBus().post(new TtsSettingsUpdateEvent());
    }
}
