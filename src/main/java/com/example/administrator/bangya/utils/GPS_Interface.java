/*
 * Callback told whether the GPS location provider is now enabled.
 */
package com.example.administrator.bangya.utils;

/**
 * GPS 开关状态变化回调
 */
public interface GPS_Interface {
    void gpsSwitchState(boolean isOpen);
}
