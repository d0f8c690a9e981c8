/*
 * Hands the inflated custom picker layout to the caller so it can wire its own buttons.
 */
package com.example.modlue.visittask_modlue.visittask.istener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
