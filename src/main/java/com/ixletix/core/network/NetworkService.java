/*
 * Declares an empty class with no fields or methods.
 */
package com.ixletix.core.network;

public class NetworkService
{

}
