/*
 * Declares topic lookups: one by id, all in the application, and a page of a subject's topics
 * chosen by count and page number.
 */
package me.welretor.api.services;

import java.util.List;

import me.welretor.api.model.Topic;

/**
 * Topics of the application and of its subjects.
 */
public interface ITopicsService {

	public Topic getTopicById(long topicId) throws ResponseException;

	public List<Topic> getTopicsInApplication() throws ResponseException;

	public List<Topic> getTopicsInSubject(int subjectId, int count, int pageNumber) throws ResponseException;
}
