/*
 * Plain holder for one piece of text to speak: its type, the text itself and a language string.
 */
package com.talmelin.core.managers.tts;

public class TTSItem {
    public String type;
    public String text;
    public String lang;
}
