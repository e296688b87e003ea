// Stand-in for HoloGraphLibrary (not served by any registry): the pie slice type, same as Slice.
package com.echo.holographlibrary;

public class PieSlice extends Slice {
}
