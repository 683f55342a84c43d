/*
 * Gives the item ratings comment service the shared request machinery of BaseService, with no
 * calls of its own.
 */
package me.welretor.api.impl.base;

import me.welretor.api.services.IItemRatingsCommentService;

/**
 * Base implementation of IItemRatingsCommentService, which has no calls yet.
 */
public abstract class ItemRatingsCommentBaseService extends BaseService implements IItemRatingsCommentService {

	public ItemRatingsCommentBaseService(String serviceType) {
		super();
	}
}
