/*
 * Wraps only the paging metadata returned by the product-count request.
 */
package com.ixletix.core.filter.model;

import com.ixletix.core.model.PaginatedMetadata;

public class ProductCountMetadata {
	private PaginatedMetadata metadata;

	public PaginatedMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(PaginatedMetadata metadata) {
		this.metadata = metadata;
	}
}
