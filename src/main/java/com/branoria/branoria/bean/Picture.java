/*
 * A serializable picture entry; angelImageId starts at -1 until it is assigned.
 */
package com.branoria.branoria.bean;

import java.io.Serializable;

public class Picture implements Serializable{
	private static final long serialVersionUID = -2325403699669578389L;
	public String url;
	public int angelImageId = -1;
}
