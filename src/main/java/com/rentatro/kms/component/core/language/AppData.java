/*
 * Resolves and holds a two-part language setting: a bare language code, and a tag made of that
 * code plus one supported subtag. Construction always detects a tag from the device's default
 * locale through the supported-tag table. The one-argument constructor then overwrites both values
 * with a fixed tag and marks them pinned. initData may replace the detected values with ones
 * stored in the "appData" preferences, and setLanguageTag re-resolves them from explicit parts;
 * both do nothing once the values are pinned. Unsupported input falls back to "en" and "en-us".
 */
package com.rentatro.kms.component.core.language;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AppData {
    /**
     * Maps each supported language code to its allowed lowercase subtags. The first entry in each
     * list is the default used when no script is given.
     */
    private HashMap<String, List<String>> supportLanguageTag = new HashMap<>();

    private String language = "";
    private String languageTag = "";
    /**
     * True only after the one-argument constructor; it turns initData and setLanguageTag into
     * no-ops.
     */
    private boolean uniqueLanguage = false;

    public AppData(){
        init();
    }

    public AppData(String language){
        init();
        this.languageTag = language;
        // get setting language
        String getLanguage;
        // Takes the text before the first hyphen as the language, so "zh-hant" gives "zh". A value
        // with no hyphen, or one that starts with a hyphen, is used whole.
        if (this.languageTag.indexOf('-') > 0) {
            getLanguage = this.languageTag.substring(0, this.languageTag.indexOf('-'));
        } else {
            getLanguage = this.languageTag;
        }
        this.language = getLanguage;
        this.uniqueLanguage = true;
    }

    private void init() {
        // list supported language tags
        supportLanguageTag.put("en", new ArrayList<String>() {{
            add("us");
        }});
        supportLanguageTag.put("zh", new ArrayList<String>() {{
            add("hans");
            add("hant");
        }});
        supportLanguageTag.put("th", new ArrayList<String>() {{
            add("th");
        }});
        supportLanguageTag.put("ko", new ArrayList<String>() {{
            add("kr");
            add("kp");
        }});

        // Only detect first language setting
        String getLanguage = Locale.getDefault().getLanguage();
        String getScript = Locale.getDefault().getScript().toLowerCase();
        String getCountry = Locale.getDefault().getCountry().toLowerCase();

        if (supportLanguageTag.containsKey(getLanguage)) {
            language = getLanguage;
            List<String> subtags = supportLanguageTag.get(getLanguage);
            // A country match wins and stops the loop. With no script, each non-matching entry
            // sets the default subtag but the loop keeps going, so a later country match can still
            // replace it: for ko-KP the first pass sets "ko-kr" and the second sets "ko-kp". zh-TW
            // with no script ends as "zh-hans", while zh-Hant-TW matches the script on the second
            // pass and ends as "zh-hant".
            for (int i = 0; i < subtags.size(); i++) {
                if (getCountry.equalsIgnoreCase(subtags.get(i))) {
                    languageTag = getLanguage + "-" + getCountry.toLowerCase();
                    break;
                }
                else if(getScript.isEmpty()) {
                    languageTag = getLanguage + "-" + subtags.get(0);
                }
                else if(getScript.equalsIgnoreCase(subtags.get(i))) {
                    languageTag = getLanguage + "-" + getScript.toLowerCase();
                    break;
                }
            }

            // Reached when a script is present but matches neither the country nor any subtag, for
            // example zh with script Latn.
            if (languageTag == null || languageTag.isEmpty()) {
                language = "en";
                languageTag = "en-us";
            }
        }
        // if not support language, then set default.
        else {
            language = "en";
            languageTag = "en-us";
        }
    }

    public void initData(Activity activity){
        if(uniqueLanguage){
            return;
        }

        SharedPreferences sharedPreferences = activity.getSharedPreferences("appData",  Context.MODE_PRIVATE);
        // Each stored value replaces the current one only when it is non-empty, independently of
        // the other.
        String getLanguage = sharedPreferences.getString("language", "");
        if(!getLanguage.isEmpty()){
            language = getLanguage;
        }

        String getLanguageTag = sharedPreferences.getString("languageTag", "");
        if(!getLanguageTag.isEmpty()){
            languageTag = getLanguageTag;
        }
    }

    public void setLanguageTag(String language, String country, String script){
        if(uniqueLanguage){
            return;
        }

        if (supportLanguageTag.containsKey(language)) {
            this.language = language;
            // Cleared so that the fallback check below sees only what this call resolved, not the
            // previous tag.
            this.languageTag = "";
            List<String> subtags = supportLanguageTag.get(language);
            for (int i = 0; i < subtags.size(); i++) {
                // country and script must be non-null. The same rules as in init apply, so ("ko",
                // "KP", "") resolves to "ko-kp".
                if (country.equalsIgnoreCase(subtags.get(i))) {
                    this.languageTag = language + "-" + country.toLowerCase();
                    break;
                }
                else if(script.isEmpty()) {
                    this.languageTag = language + "-" + subtags.get(0);
                }
                else if(script.equalsIgnoreCase(subtags.get(i))) {
                    this.languageTag = language + "-" + script.toLowerCase();
                    break;
                }
            }

            // A non-empty script that matched nothing: both fall back, as in init.
            if (this.languageTag.isEmpty()) {
                this.language = "en";
                this.languageTag = "en-us";
            }
        }
        // if not support language, then set default.
        else {
            this.language = "en";
            this.languageTag = "en-us";
        }
    }

    public String getLanguageTag(){
        return languageTag;
    }

    public String getLanguage(){
        return language;
    }


}
