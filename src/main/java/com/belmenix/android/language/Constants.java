package com.belmenix.android.language;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The language module's constants: the app's info record and the languages offered.
 */
public class Constants {

    /**
     * The app's info record. It holds no "g_id" (the app's id at the maker's ticket feedback service, which cannot be
     * had), so the sidebar's feedback opens the app's own form, which posts to the app's server.
     */
    public static String json = "{}";
    public static String g_info_data = json;

    public static class LANGUAGE {

        /** Id 0 follows the system language. */
        public static final int AUTO = 0;

        public static final Map<Integer, LanguageModel> LANGUAGES_MAP;

        static {
            Map<Integer, LanguageModel> map = new LinkedHashMap<>();
            add(map, new LanguageModel(AUTO, "Auto", "", ""));
            add(map, new LanguageModel(1, "English", "en", ""));
            add(map, new LanguageModel(2, "简体中文", "zh", "CN"));
            add(map, new LanguageModel(3, "繁體中文", "zh", "TW"));
            add(map, new LanguageModel(4, "日本語", "ja", ""));
            add(map, new LanguageModel(5, "한국어", "ko", ""));
            add(map, new LanguageModel(6, "Español", "es", ""));
            add(map, new LanguageModel(7, "Português", "pt", ""));
            add(map, new LanguageModel(8, "Français", "fr", ""));
            add(map, new LanguageModel(9, "Deutsch", "de", ""));
            add(map, new LanguageModel(10, "Русский", "ru", ""));
            add(map, new LanguageModel(11, "Italiano", "it", ""));
            LANGUAGES_MAP = Collections.unmodifiableMap(map);
        }

        private static void add(Map<Integer, LanguageModel> map, LanguageModel model) {
            map.put(model.getId(), model);
        }
    }
}
