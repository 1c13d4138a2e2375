// Stand-in for the net.tekinfo platform, described in the README: not the platform's own code.
package net.tekinfo.system;

import java.util.Properties;

/** The texts of the message keys. */
public class LocaleManager {

    private final Properties texts;

    public LocaleManager(Properties texts) {
        this.texts = texts;
    }

    /** The text for the key, or the key itself when there is none. */
    public String getString(String key) {
        return texts.getProperty(key, key);
    }
}
