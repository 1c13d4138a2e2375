// Stand-in for the net.tekinfo platform, described in the README: not the platform's own code.
package net.tekinfo.util;

import java.util.HashMap;

/** A String-to-String map; a null value removes the key. */
public class StringHash extends HashMap<String, String> {

    @Override
    public String put(String key, String value) {
        if (value == null) {
            return remove(key);
        }
        return super.put(key, value);
    }

    public String put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public String put(String key, long value) {
        return put(key, String.valueOf(value));
    }
}
