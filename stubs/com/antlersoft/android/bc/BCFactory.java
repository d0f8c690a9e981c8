/* Stand-in for the antlersoft android "backward compatibility" factory (not served by any registry here): hands out
 * the gesture-detector maker, which on current Android is the platform GestureDetector. */
package com.antlersoft.android.bc;

import android.content.Context;
import android.view.GestureDetector;

public class BCFactory {
    private static final BCFactory INSTANCE = new BCFactory();

    public static BCFactory getInstance() {
        return INSTANCE;
    }

    public GestureDetectorMaker getBCGestureDetector() {
        return GestureDetector::new;
    }

    public interface GestureDetectorMaker {
        GestureDetector createGestureDetector(Context context, GestureDetector.OnGestureListener listener);
    }
}
