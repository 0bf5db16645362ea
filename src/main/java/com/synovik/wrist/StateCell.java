/*
 * Pairs a label with an integer value; refreshContent copies lists of these into the chart view.
 */
package com.synovik.wrist;

public class StateCell {
    public String cellName = "";
    public int cellValue = 0;
}
