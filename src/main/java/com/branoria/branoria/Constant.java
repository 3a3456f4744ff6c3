/*
 * App-wide constants: a boolean flag and a 600 by 800 image size.
 */
package com.branoria.branoria;

public class Constant {
    public static final boolean user = true;
    public static final int IMAGE_WIDTH = 600;
    public static final int IMAGE_HEIGHT = 800;
}
