/*
 * Records a user's favourite business by item id, with a helper that tests a list for an item.
 */
package me.welretor.api.model;

import java.util.List;

/**
 * A business a user marked as favourite.
 */
public class UserFavorite {
	private int userId;
	private int itemId;
	private Business business;

	public UserFavorite() {}

	public Business getBusiness() {
		return business;
	}

	/**
	 * Whether the list (which may be null) holds a favourite for the given item.
	 */
	public static boolean containsBusiness(List<UserFavorite> list, int itemId) {
		// A null or empty list gives false. An entry matches when either its own item id or its
		// business's item id equals the one asked for; for example, itemId 7 matches an entry with
		// itemId 0 whose business has item id 7.
		if (list != null) {
			for (UserFavorite favorite : list) {
				if (favorite.itemId == itemId
						|| (favorite.business != null && favorite.business.getItemId() == itemId)) {
					return true;
				}
			}
		}
		return false;
	}
}
