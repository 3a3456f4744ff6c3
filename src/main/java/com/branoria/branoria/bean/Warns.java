/*
 * Wraps a list of Warn in the field item, which starts as an empty list rather than null.
 */
package com.branoria.branoria.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Warns implements Serializable{
	private static final long serialVersionUID = 1841386814032102320L;
	public ArrayList<Warn> item = new ArrayList<Warn>();
}
