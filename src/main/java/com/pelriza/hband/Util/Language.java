/*
 * Holds one shared Language object that switches a context's resources to the "zh" locale and
 * reports the language those resources currently use.
 */
package com.pelriza.hband.Util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class Language {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile Language uniqueInstance;

    private Locale mLocale = new Locale("zh");
    private Configuration mConfig;

    public Language() {
        mConfig = new Configuration();
    }

    public static Language getInstance() {
        if(uniqueInstance == null){
            synchronized (Language.class) {
                if(uniqueInstance == null){
                    uniqueInstance = new Language();
                }
            }
        }
        return uniqueInstance;
    }

    public void changeConfiguration(Context context) {
        // Only the locale is set on the otherwise default Configuration before it is applied, and
        // null keeps the current display metrics.
        mConfig.locale = mLocale;
        context.getResources().updateConfiguration(mConfig, null);
    }

    public String getLanguage(Context context) {

        return context.getResources().getConfiguration().locale.getLanguage();

    }
}
