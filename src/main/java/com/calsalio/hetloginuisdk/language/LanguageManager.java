package com.calsalio.hetloginuisdk.language;

/**
 * Asks the host app (IAgreementListener) for the agreement page of a language; null when the
 * app set no listener, so the built-in page is shown.
 */
public class LanguageManager {
    private static LanguageManager instance;
    private IAgreementListener agreementListener;

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    public void setAgreementListener(IAgreementListener agreementListener) {
        this.agreementListener = agreementListener;
    }

    public String getAgreementUrl(String language) {
        if (agreementListener == null) {
            return null;
        }
        return agreementListener.onAgreementUrl(language);
    }
}
