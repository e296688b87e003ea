// Stand-in for the Tune SDK (not served by any registry): a named event.
package com.tune;

public class TuneEvent {
    private final String name;

    public TuneEvent(String name) {
        this.name = name;
    }
}
