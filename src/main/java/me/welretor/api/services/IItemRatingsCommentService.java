package me.welretor.api.services;

/**
 * Comments on item ratings. No call is made through it yet.
 */
public interface IItemRatingsCommentService {
}
