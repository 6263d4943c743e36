/*
 * Holds a process-wide debug flag that starts false and that any code may change.
 */
package com.synevik.config;

public class Common {
	public static boolean IsDebug = false;
}
