// Stand-in for the net.tekinfo platform, described in the README: not the platform's own code.
package net.tekinfo.remoting;

/** One field as a request shows it: its value and its choices (values and their texts). */
public class Field {

    private final String name;
    private final String value;
    private String[] selects;
    private String[] shows;

    public Field(String name, String value, String[] selects, String[] shows) {
        this.name = name;
        this.value = value;
        this.selects = selects == null ? null : selects.clone();
        this.shows = shows == null ? null : shows.clone();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String[] getSelects() {
        return selects;
    }

    public void setSelects(String[] selects) {
        this.selects = selects;
    }

    public String[] getShows() {
        return shows;
    }

    public void setShows(String[] shows) {
        this.shows = shows;
    }
}
