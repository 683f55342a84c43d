/*
 * Keeps stickers in two lists, acquired and not acquired, filled one at a time through the add
 * methods and read back as read-only views.
 */
package me.welretor.api.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * POJO class for modeling the object that distinguishes between acquired and not.
 *
 */
public class StickersLists {
	private List<Sticker> acquiredOnes;
	private List<Sticker> nonAcquiredOnes;
	
	/**
	 * Both lists start empty, so getters and equals never see null.
	 */
	public StickersLists() {
		acquiredOnes = new ArrayList<Sticker>();
		nonAcquiredOnes = new ArrayList<Sticker>();
	}
	
	public void addAcquiredSticker(Sticker acquiredSticker) {
		acquiredOnes.add(acquiredSticker);
	}
	
	public void addNonAcquiredSticker(Sticker nonAcquiredSticker) {
		nonAcquiredOnes.add(nonAcquiredSticker);
	}
	
	public List<Sticker> getAcquiredStickers() {
		// The view cannot be modified but reflects stickers added later through
		// addAcquiredSticker.
		return Collections.unmodifiableList(acquiredOnes);
	}
	
	public List<Sticker> getNonAcquiredStickers() {
		return Collections.unmodifiableList(nonAcquiredOnes);
	}
	
	public boolean equals(Object o) {
		boolean isEqual = false;
		if(super.equals(o)) {
			isEqual = true;
		} else if(o instanceof StickersLists) {
			StickersLists compareTo = (StickersLists)o;
			// Equal when both lists match under ObjectUtils.isEqual; identity short-circuits
			// first.
			if(ObjectUtils.isEqual(acquiredOnes, compareTo.acquiredOnes) &&
					ObjectUtils.isEqual(nonAcquiredOnes, compareTo.nonAcquiredOnes)) {
				isEqual = true;
			}
		}
		return isEqual;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Nests each list's own toString inside braces.
		sb.append("StickersList [");
		sb.append(" acquiredStickers={").append(acquiredOnes).append("}");
		sb.append(" nonAcquiredStickers={").append(nonAcquiredOnes).append("}");
		sb.append("' ]");
		return sb.toString();
	}
}
