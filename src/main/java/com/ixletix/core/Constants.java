/*
 * Holds the app-wide Local setting, a reassignable static defaulting to US.
 */
package com.ixletix.core;

public class Constants {
	public static Local local = Local.US;
}
