// Stands in for the com.ctrl.gpio device library (not served by any registry). It behaves as a
// device that is not attached: every call fails with -1.
package com.ctrl.gpio;

public class Ioctl {

    public static int activate(int pin, int value) {
        return -1;
    }

    public static int convertPrinter() {
        return -1;
    }
}
