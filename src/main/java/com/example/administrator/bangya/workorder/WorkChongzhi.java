/*
 * Holds a single mutable flag, read by isHistor and written by setHistor, that starts out false.
 */
package com.example.administrator.bangya.workorder;

public class WorkChongzhi {
    private boolean isHistor;

    public boolean isHistor() {
        return isHistor;
    }

    public void setHistor(boolean histor) {
        isHistor = histor;
    }
}
