/*
 * A plain language record. LanguageAdapter shows its name, and LangSelectAct stores the tapped
 * entry's id as text under "LANGUAGE_DEFAULT".
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji;

/**
 * A content language; id 0 stands for all languages.
 */
public class Language {
    private int id;
    private String language;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
