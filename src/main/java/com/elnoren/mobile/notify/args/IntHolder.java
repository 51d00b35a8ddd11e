/*
 * Mutable box for one int, read and replaced through its getter and setter.
 */
package com.elnoren.mobile.notify.args;

public class IntHolder {
	int value;
	public IntHolder(int val) {
		value=val;
	}
	
	public int getValue(){
		return value;		
	}
	
	public void setValue(int val){
		value =val;
	}

}
