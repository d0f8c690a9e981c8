/*
 * Holds one public boolean flag, isshaxuan, and no behavior.
 */
package com.example.administrator.bangya.workorder;

public class Shaixuantongzhi {
    public boolean isshaxuan;
}
