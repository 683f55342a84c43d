/*
 * Fetches the subjects of the current application. It builds the request path from the service
 * type, sends it through BaseService.doGet with a parser the subclass supplies, and hands back the
 * reply's payload.
 */
package me.welretor.api.impl.base;

import java.util.List;

import me.welretor.api.model.Subject;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ISubjectsService;
import me.welretor.api.services.ResponseException;

/**
 * Base implementation of ISubjectsService; subclasses supply the response parser.
 */
public abstract class SubjectsBaseService extends BaseService implements ISubjectsService {

	private final String SUBJECTS_SERVICE_URL;
	public final String GET_SUBJECTS_IN_APPLICATION;

	public SubjectsBaseService(String serviceType) {
		// These are instance fields, not static constants, because the path embeds the service
		// type; with "json" it reads subjects.svc/rest/json/subjects.
		SUBJECTS_SERVICE_URL = "subjects.svc/rest/" + serviceType + "/subjects";
		GET_SUBJECTS_IN_APPLICATION = SUBJECTS_SERVICE_URL + "/ApplicationId/%s";
	}

	@Override
	public List<Subject> getLocalSubjects() throws ResponseException {
		Response<List<Subject>> response = doGet(createSubjectParser(), createApplicationUrl(GET_SUBJECTS_IN_APPLICATION));
		return response.getValue();
	}

	protected abstract IResponseParser<List<Subject>> createSubjectParser();
}
