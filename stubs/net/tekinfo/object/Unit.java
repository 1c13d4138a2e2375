// Stand-in for the net.tekinfo platform, described in the README: not the platform's own code.
package net.tekinfo.object;

/** One field of an object, with its choices from the settings (null when it has none). */
public class Unit {

    private final String name;
    private final String[] selects;
    private final String[] shows;

    public Unit(String name, String[] selects, String[] shows) {
        this.name = name;
        this.selects = selects;
        this.shows = shows;
    }

    public String getName() {
        return name;
    }

    public String[] getSelects() {
        return selects;
    }

    public String[] getShows() {
        return shows;
    }
}
