/*
 * Returns the current language code by passing the call straight to the LanguageCache given at
 * construction.
 */
package com.renvovia.tohome.data.repository;

import com.renvovia.tohome.language.cache.LanguageCache;

public final class LanguageRepository {

    private final LanguageCache languageCache;

    public LanguageRepository(LanguageCache languageCache) {
        this.languageCache = languageCache;
    }

    public final String getLanguage() {
        return languageCache.getLanguage();
    }

}
