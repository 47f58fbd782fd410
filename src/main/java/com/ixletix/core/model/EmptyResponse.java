/*
 * Groups an empty nested class, Empty, which has no fields or methods.
 */
package com.ixletix.core.model;

public class EmptyResponse {
	public static class Empty {}
}
