package com.talmelin.core.managers.tts;

import java.util.ArrayList;

/** The speakable items a page script returns (JSON array of {type, text, lang}). */
public class TTSItems extends ArrayList<TTSItem> {
}
