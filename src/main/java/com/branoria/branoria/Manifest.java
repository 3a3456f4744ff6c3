/*
 * Holds the app's custom JPUSH message permission name as a constant.
 */
package com.branoria.branoria;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.branoria.branoria.permission.JPUSH_MESSAGE";
	}
}
