/*
 * Splits text to be spoken into numbered tokens and drives highlighting of the token being spoken
 * in the WebView held by TtsManager. start(list) turns each TTSItem into one token, while
 * start(String) splits text into sentences and then at commas, periods, colons and semicolons.
 * Each token's id is its position as a string; tokens are kept both in order and in a map by id,
 * and the engine uses these ids as utterance ids. Highlight changes and the first-token lookup are
 * posted to the main looper and run JavaScript against GtTtsEngine in the page, so they take
 * effect after the calling method returns.
 */
package com.talmelin.core.managers.tts;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class TtsTokenizer {

    /**
     * Single instance shared by the engine and its progress callbacks.
     */
    private static final TtsTokenizer INSTANCE = new TtsTokenizer();
    public static final String TTS_HIGHLIGHT_ID = "ttsHighlight";
    /**
     * Keys are token numbers as strings; map and list stay in step as long as tokens are only
     * added through addText after clearTokens.
     */
    private HashMap<String, TextToken> tokenMap = new HashMap<>();
    private ArrayList<TextToken> tokens = new ArrayList<>();

    /**
     * Id of the token last asked to be highlighted, or of the first token right after start;
     * stop() returns it as the resume point.
     */
    private String highlightedId = null;

    /**
     * Every WebView call is posted to the main thread, because highlight requests come from
     * utterance progress callbacks, which Android does not deliver on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public class TextToken {
        private String text;
        private String type;
        private String id;
        private String language;


        /**
         * Character offsets of the token within the whole text given to start; end is exclusive.
         */
        private int start, end;

        public TextToken(String id, String type, String text, int start, int end, String language) {
            this.id = id;
            this.type = type;
            this.text = text;
            this.start = start;
            this.end = end;
            this.language = language;
        }

        public int getEnd() {
            return end;
        }

        /**
         * Text handed to the speech engine, with newlines removed; getText keeps them.
         */
        public String getFilteredText() {
            return text.replace("\n", "");
        }

        public String getId() {
            return id;
        }

        public String getLanguage() {
            return language;
        }

        public int getStart() {
            return start;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }
    }

    private class HideHighlightTask implements Runnable {
        private String id;

        HideHighlightTask(String id) {
            this.id = id;
        }

        @Override
        public void run() {
            // The id is put into the script unquoted, so the page receives it as a number literal.
            String js = String.format("javascript:GtTtsEngine.highlight(%s,false)", id);
            TtsManager.getInstance().getContext().evaluateJavascript(js, null);

        }
    }

    private class ShowHighlightTask implements Runnable {

        TextToken token;

        public ShowHighlightTask(String id) {
            // The token is looked up when the task is created, not when it runs; an unknown id
            // makes run do nothing.
            token = getTokenById(id);
        }

        @Override
        public void run() {
            if (token == null) return;
            String js = String.format("javascript:GtTtsEngine.highlight(%s,true)", token.getId());
            TtsManager.getInstance().getContext().evaluateJavascript(js, null);

        }
    }

    private class FirstTokenColumnTask implements Runnable {
        FirstTokenByColumnListener listener;
        int column;

        FirstTokenColumnTask(FirstTokenByColumnListener listener, int column) {
            this.listener = listener;
            this.column = column;
        }

        private void onFirstTokenResult(String result) {
            if (listener != null) {
                // The page script yields the string "null" when it finds no token; that maps to
                // index 0, so speech restarts from the first token.
                int tokenIndex = result.equals("null") ? 0 : Integer.parseInt(result);
                Log.d("TTS", String.format("FirstToken %d: %s", tokenIndex, StringUtils.abbreviate(tokens.get(tokenIndex).getText(), 50)));
                listener.onColumnsInfo(result.equals("null") ? 0 : Integer.parseInt(result));
            }
            Log.d("TTS", result);
        }

        @Override
        public void run() {
            // Sends the token count and the sub-page column to the page; the number it returns is
            // used as a token index.
            String js = String.format("GtTtsEngine.getFirstToken(%s,%d)", tokens.size(), column);
            TtsManager.getInstance().getContext().evaluateJavascript(js, result -> onFirstTokenResult(result));
        }
    }

    public static TtsTokenizer getInstance() {
        return INSTANCE;
    }

    /**
     * Appends without a duplicate check; a repeated id replaces the map entry but leaves two list
     * entries.
     */
    public void addText(Integer tokenNumber, String type, String text, int start, int end, String language) {

        TextToken token = new TextToken(tokenNumber.toString(), type, text, start, end, language);
        tokens.add(token);
        tokenMap.put(token.getId(), token);

    }


    public void getFirstTokenByColumn(FirstTokenByColumnListener listener, int column) {
        handler.post(new FirstTokenColumnTask(listener, column));
    }

    public TextToken getTokenById(String id) {
        return tokenMap.get(id);
    }

    public ArrayList<TextToken> getTokens() {
        return tokens;
    }

    public void hideHighlight(String id) {
        Log.d("TTS","hideHighlight "+id);
        handler.post(new HideHighlightTask(id));
    }

    /**
     * Does nothing before the first start or after clearTokens, when no id is recorded.
     */
    public void hideLastHighlight() {
        Log.d("TTS","hideLastHighlight "+highlightedId);
        if (highlightedId != null) hideHighlight(highlightedId);
    }

    /**
     * With no tokens, isFirstText is false for every id while isLastText is true, so an empty run
     * counts as already at its end.
     */
    public boolean isFirstText(String id) {
        return tokens.isEmpty() ? false : tokens.get(0).getId().equals(id);
    }

    public boolean isLastText(String id) {
        return tokens.isEmpty() ? true : tokens.get(tokens.size() - 1).getId().equals(id);
    }

    public void showHighlight(String id) {
        Log.d("TTS","showHighlight "+id);
        // Recorded before posting, so stop() can return this id even if the highlight has not been
        // drawn yet.
        highlightedId = id;
        handler.post(new ShowHighlightTask(id));
    }

    /**
     * Example: items "Hi " and "there" give token "0" covering 0..3 and token "1" covering 3..8;
     * the first token becomes the highlighted id.
     */
    public void start(ArrayList<TTSItem> ttsItems) {
        clearTokens();
        int tokenNb=0;
        int start=0;

        for (TTSItem item:ttsItems) {
            addText(tokenNb++,item.type,item.text,start,start+item.text.length(),item.lang);
            start+=item.text.length();

        }
        highlightedId = tokens.size()>0 ? tokens.get(0).getId():null;

    }

    public void start(String text) {
        clearTokens();

        Integer tokenNumber = 0;


        // Sentence rules are fixed to US English whatever the text's language.
        BreakIterator boundary = BreakIterator.getSentenceInstance(Locale.US);
        boundary.setText(text);
        int start = boundary.first();
        // Each pair of consecutive boundaries is one sentence; the token number carries across
        // sentences, so ids stay unique and ordered.
        for (int end = boundary.next();
             end != BreakIterator.DONE;
             start = end, end = boundary.next()) {

            String sentence=text.substring(start, end);

            tokenNumber=addClauseTokens(tokenNumber,start,sentence);

        }
        highlightedId = tokens.size()>0 ? tokens.get(0).getId():null;
    }


    /**
     * Hides the current highlight and returns its id, which the engine keeps as resumeIndex; null
     * if nothing was started.
     */
    public String stop() {
        Log.d("TtsTokenizer","Stop "+highlightedId);
        if (highlightedId != null) hideHighlight(highlightedId);
        return highlightedId;
    }

    public interface FirstTokenByColumnListener {
        void onColumnsInfo(int firstTokenAt);
    }

    /**
     * Also drops the highlighted id, so a later stop() or hideLastHighlight does nothing until the
     * next start.
     */
    private void clearTokens() {
        highlightedId = null;
        tokens.clear();
        tokenMap.clear();
    }

    // Split a sentence into tokens at punctuation marks
    private int addClauseTokens(Integer tokenNumber, int start, String sentence) {
        // Example: "Yes, of course. " at offset 10 gives "Yes," covering 10..14 and " of course."
        // covering 14..25; the single trailing space is dropped.
        Integer i;
        int clauseStart = 0;

        for (i = 0; i < sentence.length(); i++) {
            char c = sentence.charAt(i);
            if (c == ',' || c == '.' || c == ':'||c == ';') {
                addText(tokenNumber++, "text", sentence.substring(clauseStart, i + 1), start + clauseStart, start + i + 1,"");
                clauseStart = i + 1;
            }
        }
        // Text after the last mark becomes a final token unless nothing or a single whitespace
        // character remains.
        if (clauseStart < sentence.length() - 1
                || (clauseStart == sentence.length() - 1 && !Character.isWhitespace(sentence.charAt(clauseStart)))) {
            addText(tokenNumber++, "text", sentence.substring(clauseStart), start + clauseStart, start + sentence.length(),"");
        }
        // Returns the next free token number for the following sentence.
        return tokenNumber;

    }

}
