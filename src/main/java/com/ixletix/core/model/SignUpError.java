/*
 * Error subtype carrying a sign-up failure's code and name as public strings.
 */
package com.ixletix.core.model;

public class SignUpError extends Error {
	public String errorCode;
	public String errorName;
}
