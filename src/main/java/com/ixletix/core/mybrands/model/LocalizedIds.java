/*
 * Has no fields, so Gson drops any JSON content mapped here.
 */
package com.ixletix.core.mybrands.model;

public class LocalizedIds
{
}
