/*
 * Fetches topics three ways: one by id, all in the application, or a page of one subject's topics.
 * Each call formats a path from the templates built in the constructor and sends it through
 * BaseService.doGet with a parser the subclass supplies. It then returns the reply's payload.
 */
package me.welretor.api.impl.base;

import java.util.List;

import me.welretor.api.model.Topic;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ITopicsService;
import me.welretor.api.services.ResponseException;

/**
 * Base implementation of ITopicsService; subclasses supply the response parsers.
 */
public abstract class TopicsBaseService extends BaseService implements ITopicsService {

	private final String TOPICS_SERVICE_URL;
	public final String GET_BY_TOPIC_ID;
	public final String GET_TOPICS_IN_APPLICATION;
	public final String GET_TOPICS_IN_SUBJECT;

	/**
	 * The templates are instance fields because they embed the service type; with "json",
	 * GET_BY_TOPIC_ID is topics.svc/rest/json/topics/TopicId/%d.
	 */
	public TopicsBaseService(String serviceType) {
		TOPICS_SERVICE_URL = "topics.svc/rest/" + serviceType + "/topics";
		GET_BY_TOPIC_ID = TOPICS_SERVICE_URL + "/TopicId/%d";
		GET_TOPICS_IN_APPLICATION = TOPICS_SERVICE_URL + "/ApplicationId/%s";
		GET_TOPICS_IN_SUBJECT = TOPICS_SERVICE_URL + "/SubjectId/%d";
	}

	@Override
	public Topic getTopicById(long topicId) throws ResponseException {
		Response<Topic> response = doGet(createTopicParser(), createUrl(GET_BY_TOPIC_ID, topicId));
		return response.getValue();
	}

	@Override
	public List<Topic> getTopicsInApplication() throws ResponseException {
		Response<List<Topic>> response = doGet(createTopicListParser(), createApplicationUrl(GET_TOPICS_IN_APPLICATION));
		return response.getValue();
	}

	@Override
	public List<Topic> getTopicsInSubject(int subjectId, int count, int pageNumber) throws ResponseException {
		// The subject path is formatted first, then handed to appendPageAndCount together with
		// count and pageNumber.
		String url = appendPageAndCount(createUrl(GET_TOPICS_IN_SUBJECT, subjectId), count, pageNumber);
		Response<List<Topic>> response = doGet(createTopicListParser(), url);
		return response.getValue();
	}

	/**
	 * Single-topic replies and list replies need parsers of different result types, hence two
	 * factories.
	 */
	protected abstract IResponseParser<Topic> createTopicParser();

	protected abstract IResponseParser<List<Topic>> createTopicListParser();
}
