package com.belmenix.android.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.pelrivik.android.base.BaseApp;

import java.util.Locale;

/**
 * The in-app language: keeps the user's choice and wraps each activity's and service's context in
 * its locale (attachBaseContext).
 */
public class LocalManageUtil {

    private static final String PREFS = "language_setting";
    private static final String KEY_LANGUAGE_ID = "language_id";
    private static final LocalManageUtil INSTANCE = new LocalManageUtil();

    public static LocalManageUtil getInstance() {
        return INSTANCE;
    }

    /** The app's language code, as the static getLanguage(Context) gives it. */
    public String getLanguage() {
        return getLanguage(BaseApp.getInstance().getContext());
    }

    public static void saveLanguage(Context context, int languageId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_LANGUAGE_ID, languageId).apply();
    }

    /** The chosen language; for "Auto" (or an unknown id) a model of the system locale with id 0. */
    public static LanguageModel getSelectedLanguage(Context context) {
        int id = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_LANGUAGE_ID, Constants.LANGUAGE.AUTO);
        LanguageModel model = Constants.LANGUAGE.LANGUAGES_MAP.get(id);
        if (model == null || id == Constants.LANGUAGE.AUTO) {
            Locale system = getSystemLocale();
            LanguageModel auto = Constants.LANGUAGE.LANGUAGES_MAP.get(Constants.LANGUAGE.AUTO);
            return new LanguageModel(Constants.LANGUAGE.AUTO, auto.getName(), system.getLanguage(), system.getCountry());
        }
        return model;
    }

    public static LanguageModel getSelectedLanguage() {
        return getSelectedLanguage(BaseApp.getInstance().getContext());
    }

    public static LanguageModel getSelectLanguageModel() {
        return getSelectedLanguage();
    }

    public static Locale getSelectedLocale(Context context) {
        return getSelectedLanguage(context).getLocale();
    }

    public static String getLanguage(Context context) {
        return getSelectedLanguage(context).getLanguage();
    }

    public static String getAppLanguage(Context context) {
        return getLanguage(context);
    }

    /** The device's own locale, which the app's choice does not change. */
    public static Locale getSystemLocale() {
        Configuration config = Resources.getSystem().getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }

    /** Languages that show a counting word beside numbers. */
    public static boolean shouldShowUnit() {
        String language = getSelectedLanguage().getLanguage();
        return "zh".equals(language) || "ja".equals(language) || "ko".equals(language);
    }

    /** A context whose resources use the chosen locale. */
    public static Context setLocale(Context context) {
        Locale locale = getSelectedLocale(context);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    public static Context attachLocale(Context context) {
        return setLocale(context);
    }

    public static Context wrapContext(Context context) {
        return setLocale(context);
    }
}
