/*
 * Holds one public error message; UserResponse.detailedErrors is an array of these.
 */
package com.ixletix.core.model;

public class Error {
    public String errorMessage;
}
