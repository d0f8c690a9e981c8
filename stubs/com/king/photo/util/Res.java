/* Stand-in for the unpublished photo-picker module's (com.king.photo) resource lookup: init keeps the context whose
 * package the module's resources are looked up in by name. */
package com.king.photo.util;

import android.content.Context;

public class Res {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
