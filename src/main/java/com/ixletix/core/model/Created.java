package com.ixletix.core.model;

/**
 * Creation date of an alert; carries no fields of its own.
 */
public class Created extends Changed {
}
