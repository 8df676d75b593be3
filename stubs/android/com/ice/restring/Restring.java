/*
 * Keeps all strings in one static map, shared by every wrapped context for the life of the
 * process. The wrapper rebuilds its Resources whenever the base context returns a different
 * Resources object. Any failure while looking up the language or entry name falls back to the
 * normal resource. The formatting getString applies String.format to an overriding text.
 */
package com.ice.restring;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * REPLACEMENT for Restring (com.ice.restring, string resources replaced at run time), which is not
 * served here. setStrings(language, strings) keeps strings by resource name for a language;
 * wrapContext(base) gives a context whose Resources answer getString / getText with the string
 * set for the current locale's language when one is set for that resource name, and with the
 * normal resource otherwise.
 */
public class Restring {

    private static final Map<String, Map<String, String>> mStrings = new HashMap<String, Map<String, String>>();

    /** Sets (adds to, or replaces) the strings of a language: resource name -> text. */
    public static void setStrings(String language, Map<String, String> strings) {
        synchronized (mStrings) {
            Map<String, String> forLanguage = mStrings.get(language);
            if (forLanguage == null) {
                forLanguage = new HashMap<String, String>();
                mStrings.put(language, forLanguage);
            }
            forLanguage.putAll(strings);
        }
    }

    /** The text set for the resource name in that language; null when none is set. */
    static String getString(String language, String name) {
        synchronized (mStrings) {
            Map<String, String> forLanguage = mStrings.get(language);
            return forLanguage == null ? null : forLanguage.get(name);
        }
    }

    /** A context whose resources give the strings set here first. */
    public static Context wrapContext(Context base) {
        return new RestringContextWrapper(base);
    }

    /*** the wrapping context ***/
    static class RestringContextWrapper extends ContextWrapper {

        private Resources mResources;

        RestringContextWrapper(Context base) {
            super(base);
        }

        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            if (mResources == null || ((RestringResources) mResources).mBase != base) {
                mResources = new RestringResources(base);
            }
            return mResources;
        }
    }

    /*** resources that look the strings up here first ***/
    static class RestringResources extends Resources {

        final Resources mBase;

        @SuppressWarnings("deprecation")
        RestringResources(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
            mBase = base;
        }

        private String override(int id) {
            try {
                Configuration config = getConfiguration();
                String language;
                if (Build.VERSION.SDK_INT >= 24) {
                    language = config.getLocales().get(0).getLanguage();
                } else {
                    language = config.locale.getLanguage();
                }
                return Restring.getString(language, getResourceEntryName(id));
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public CharSequence getText(int id) throws NotFoundException {
            String text = override(id);
            return text != null ? text : super.getText(id);
        }

        @Override
        public CharSequence getText(int id, CharSequence def) {
            String text = override(id);
            return text != null ? text : super.getText(id, def);
        }

        @Override
        public String getString(int id) throws NotFoundException {
            String text = override(id);
            return text != null ? text : super.getString(id);
        }

        @Override
        public String getString(int id, Object... formatArgs) throws NotFoundException {
            String text = override(id);
            return text != null ? String.format(text, formatArgs) : super.getString(id, formatArgs);
        }
    }
}
