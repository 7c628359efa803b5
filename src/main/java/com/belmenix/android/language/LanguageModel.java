package com.belmenix.android.language;

import java.io.Serializable;
import java.util.Locale;

/**
 * One language the user can pick: its id (the stored choice), its own name and its locale.
 */
public class LanguageModel implements Serializable {

    private final int id;
    private final String name;
    private final String language;
    private final String country;

    public LanguageModel(int id, String name, String language, String country) {
        this.id = id;
        this.name = name;
        this.language = language;
        this.country = country;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The ISO language code, e.g. "en" or "zh". */
    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public Locale getLocale() {
        return new Locale(language, country);
    }
}
