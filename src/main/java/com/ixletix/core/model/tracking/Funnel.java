package com.ixletix.core.model.tracking;

import java.util.HashMap;

/**
 * The funnel step of an event, kept as the JSON object the caller passed.
 */
public class Funnel extends HashMap<String, Object> {
}
