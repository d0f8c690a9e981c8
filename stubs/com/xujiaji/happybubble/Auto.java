/* Stand-in for the happy-bubble library's placement choice (not served by any registry here). */
package com.xujiaji.happybubble;

public enum Auto {
    /** Below the clicked view when there is room, otherwise above it. */
    UP_AND_DOWN
}
