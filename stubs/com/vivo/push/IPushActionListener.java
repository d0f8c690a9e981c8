/* Stand-in for vivo push's state callback (the vendor SDK is not served here): state 0 is success. */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
