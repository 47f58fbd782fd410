/*
 * Paginated metadata subtype that adds only its own serialization version number.
 */
package com.ixletix.core.favourite.model;

import com.ixletix.core.model.PaginatedMetadata;

/**
 * The Favorite Metadata.
 *
 */
public class FavoriteMetadata extends PaginatedMetadata {
	private static final long serialVersionUID = 1L;
}
