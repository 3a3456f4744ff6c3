/*
 * Holds a static activity id used by AngleUploadActivity's server requests.
 */
package com.branoria.branoria.angle;

public class Const {
	public static int activityId;
}
