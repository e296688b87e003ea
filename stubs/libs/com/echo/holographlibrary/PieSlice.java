// Stand-in for HoloGraphLibrary (not served by any registry): one slice of a PieGraph.
package com.echo.holographlibrary;

public class PieSlice {
    int color;
    float value;
    String title;

    public void setColor(int color) {
        this.color = color;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
