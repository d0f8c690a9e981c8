/*
 * Carries one flag; false means the layout stays hidden.
 */
package com.example.administrator.bangya.workorder;

public class YinCang {

	public boolean isIs() {
		return is;
	}
	public void setIs(boolean is) {
		this.is = is;
	}
	boolean is = false;//false 隐藏布局
}
