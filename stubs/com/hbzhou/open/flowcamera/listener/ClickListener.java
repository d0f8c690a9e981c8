/* Stand-in for the flowcamera library's button callback (not served by any registry here). */
package com.hbzhou.open.flowcamera.listener;

public interface ClickListener {
    void onClick();
}
