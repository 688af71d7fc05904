/*
 * Declares five public int constants, each a distinct value from 20 to 24.
 */
package com.grid.client.ui;

public class ConstDef {
    public static final int DEVICE_INPUT = 22;
    public static final int UNIT_INPUT = 21;
    public static final int SMALL_CHECK = 20;
    public static final int DEVICE_CHECK = 24;
    public static final int UNIT_CHECK = 23;
}
