/*
 * Models a topic with its name, description, image, links, subject id and title tags; title tags
 * read as an empty string when unset, and neither equality nor toString takes them into account.
 */
package me.welretor.api.model;

import java.util.List;

public class Topic {
	private int topicId;
	private String name;
	private String description;
	private String imageUrl;
	private List<Link> topicLinks;
	private int subjectId;
	/**
	 * Starts null, which getTitleTags reports as empty.
	 */
	private String titleTags=null;

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
	public int getTopicId() {
		return this.topicId;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return this.name;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return this.description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setLinks(List<Link> listLinks) {
		this.topicLinks = listLinks;
	}
	public List<Link> getLinks() {
		return this.topicLinks;
	}

	public int getSubjectId() {
		return this.subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	
	public String getTitleTags() {
		// Null becomes "", so callers can use the result without a null check; setting null and
		// setting "" read the same.
		return titleTags!=null?titleTags:"";
	}
	public void setTitleTags(String titleTags) {
		this.titleTags = titleTags;
	}

	public boolean equals(Object o) {
		// Object.equals gives an identity shortcut; otherwise every field except titleTags must
		// match, so two topics differing only in tags are equal.
		boolean isEqual = super.equals(o);
		if(!isEqual && o instanceof Topic) {
			Topic compareTo = (Topic)o;
			if(ObjectUtils.isEqual(topicId, compareTo.topicId) &&
					ObjectUtils.isEqual(name, compareTo.name) && 
					ObjectUtils.isEqual(description, compareTo.description) && 
					ObjectUtils.isEqual(imageUrl, compareTo.imageUrl) &&
					ObjectUtils.isEqual(topicLinks, compareTo.topicLinks) &&
					ObjectUtils.isEqual(subjectId, compareTo.subjectId)) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	public String toString(){

		StringBuilder sb = new StringBuilder();

		// Lists the fields in declaration order, leaving out titleTags; topicLinks print through
		// the list's own toString.
		sb.append("Topic [");
		sb.append(" topicId='").append(topicId).append("'");
		sb.append(" name='").append(name).append("'");
		sb.append(" description='").append(description).append("'");
		sb.append(" imageUrl='").append(imageUrl).append("'");
		sb.append(" topicLinks='").append(topicLinks).append("'");
		sb.append(" subjectId='").append(subjectId).append("'");
		sb.append("' ]");
		
		return sb.toString();
	}
}
