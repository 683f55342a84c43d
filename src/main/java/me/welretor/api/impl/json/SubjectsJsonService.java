/*
 * Gives SubjectsBaseService its JSON form: the "json" service type and a parser that reads a reply
 * as Response<List<Subject>>.
 */
package me.welretor.api.impl.json;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.List;

import me.welretor.api.impl.base.Response;
import me.welretor.api.impl.base.SubjectsBaseService;
import me.welretor.api.impl.json.parsers.BaseJsonParser;
import me.welretor.api.model.Subject;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ResponseException;

/**
 * @see me.welretor.api.services.ISubjectsService
 * The Class SubjectsJsonService.
 */
public class SubjectsJsonService extends SubjectsBaseService {

    /**
     * Instantiates a new subjects service json.
     */
    public SubjectsJsonService() {
        super("json");
    }

    /*
     * (non-Javadoc)
     * @see
     * me.welretor.api.impl.base.SubjectsBaseService#
     * createSubjectParser()
     */
    @Override
    protected IResponseParser<List<Subject>> createSubjectParser() {
        return new BaseJsonParser<List<Subject>>() {
            @Override
            public Response<List<Subject>> parse(InputStream response) throws ResponseException {
                // The whole list is kept: createSubjectParser returns a list parser even though
                // its name is singular, so callers get every subject in the reply.
                return parseJSON(response, new TypeToken<Response<List<Subject>>>() {
                }.getType());
            }
        };
    }
}
