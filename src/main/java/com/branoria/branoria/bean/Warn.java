/*
 * A serializable set of three public Strings, status, name and msg, all null until assigned.
 */
package com.branoria.branoria.bean;

import java.io.Serializable;

public class Warn implements Serializable{
	private static final long serialVersionUID = 2763859378945726476L;
	public String status;
	public String name;
	public String msg;
}
