/*
 * Holds one filter entry: its text x, whether it can be tapped, and whether it is a history
 * record.
 */
package com.example.administrator.bangya.workorder;

public class Workshaixuan {
	public boolean idtrue;//是否可点
	public boolean isIdtrue() {
		return idtrue;
	}
	public void setIdtrue(boolean idtrue) {
		this.idtrue = idtrue;
	}
	public String getX() {
		return x;
	}
	public void setX(String x) {
		this.x = x;
	}
	public boolean isHistor() {
		return isHistor;
	}
	public void setHistor(boolean isHistor) {
		this.isHistor = isHistor;
	}
	private boolean isHistor;//是否是历史记录true代表是
	private String x;
	
}
