package com.ixletix.core;

import java.util.Locale;

public class Constants {
	/**
	 * Mutable and shared app-wide, so any code may reassign it at runtime.
	 */
	public static Locale locale = Locale.US;
}
