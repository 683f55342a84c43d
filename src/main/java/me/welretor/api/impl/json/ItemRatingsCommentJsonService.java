/*
 * Fixes the JSON service type for the item ratings comment service, which so far exposes no calls.
 */
package me.welretor.api.impl.json;

import me.welretor.api.impl.base.ItemRatingsCommentBaseService;

/**
 * @see me.welretor.api.services.IItemRatingsCommentService
 */
public class ItemRatingsCommentJsonService extends ItemRatingsCommentBaseService {

	public ItemRatingsCommentJsonService() {
		super("json");
	}
}
