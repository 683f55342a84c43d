package me.welretor.api.model;

/**
 * POJO class for modeling Global and among friends rankings.
 * 
 */
public class Rank implements java.io.Serializable {
	/**
	 * Primitives, so an unset rank reads as 0.
	 */
	private int global;
	private int amongFriends;
	
	public Rank() {}
	
	/**
	 * Sets the global rank for the {@linkplain User} they are attached to.
	 * @param RankGlobal
	 */
	public void setRankGlobal(int RankGlobal) {
		// Accessors say RankGlobal and RankAmongFriends while the fields are global and
		// amongFriends. toString uses the field names.
		this.global = RankGlobal;
	}
	
	/**
	 * Returns the global rank for the {@linkplain User} they are attached to.
	 * @return
	 */
	public int getRankGlobal() {
		return this.global;
	}
	
	/**
	 * Sets the rank among friends for the {@linkplain User} they are attached to.
	 */
	public void setRankAmongFriends(int RankAmongFriends) {
		this.amongFriends = RankAmongFriends;
	}
	
	/**
	 * Returns the rank among friends for the {@linkplain User} they are attached to.
	 */
	public int getRankAmongFriends() {
		return this.amongFriends;
	}
	
	public boolean equals(Object o) {
		boolean isEqual = false;
		if(super.equals(o)) {
			isEqual = true;
		} else if(o instanceof Rank) {
			Rank compareTo = (Rank)o;
			if(ObjectUtils.isEqual(global, compareTo.global) && 
					ObjectUtils.isEqual(amongFriends, compareTo.amongFriends)) {
				isEqual = true;
			}		
		}
		return isEqual;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Rank [");
		sb.append(" global='").append(global).append("'");
		sb.append(" amongFriends='").append(amongFriends).append("'");
		sb.append(" ]");
		return sb.toString();
	}
}
