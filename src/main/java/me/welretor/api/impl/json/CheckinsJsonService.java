/*
 * Supplies the JSON parsers that CheckinsBaseService requests, each an anonymous BaseJsonParser
 * that passes a Gson TypeToken to a parse helper. A single checkin is read as
 * Response<List<Checkin>> and reduced by parseJSONFirst, lists are read whole with parseJSON, and
 * the stickers reply is read as one StickersLists object. Each factory method is public and
 * returns a new parser on every call.
 */
package me.welretor.api.impl.json;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.List;

import me.welretor.api.impl.base.CheckinsBaseService;
import me.welretor.api.impl.base.Response;
import me.welretor.api.impl.json.parsers.BaseJsonParser;
import me.welretor.api.model.Checkin;
import me.welretor.api.model.CheckinComment;
import me.welretor.api.model.StickersLists;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ResponseException;

public class CheckinsJsonService extends CheckinsBaseService {

    /**
     * Instantiates a new checkins service json.
     */
    public CheckinsJsonService() {
        super("json");
    }

    /*
     * (non-Javadoc)
     * @see
     * me.welretor.api.impl.base.CheckinsBaseService
     * #createCheckinParser()
     */
    @Override
    public IResponseParser<Checkin> createCheckinParser() {
        return new BaseJsonParser<Checkin>() {
            @Override
            public Response<Checkin> parse(
                    InputStream response)
                    throws ResponseException {
                // The reply is read with the same list type that createCheckinListParser uses, and
                // parseJSONFirst turns it into one Checkin.
                return parseJSONFirst(response,
                        new TypeToken<Response<List<Checkin>>>() {
                        }.getType());
            }
        };
    }

    /*
     * (non-Javadoc)
     * @see
     * me.welretor.api.impl.base.CheckinsBaseService
     * #createCheckinListParser()
     */
    @Override
    public IResponseParser<List<Checkin>> createCheckinListParser() {
        return new BaseJsonParser<List<Checkin>>() {
            @Override
            public Response<List<Checkin>> parse(
                    InputStream response)
                    throws ResponseException {
                return parseJSON(response,
                        new TypeToken<Response<List<Checkin>>>() {
                        }.getType());
            }
        };
    }

    @Override
    public IResponseParser<List<CheckinComment>> createCheckinCommentListParser() {
        return new BaseJsonParser<List<CheckinComment>>() {
            @Override
            public Response<List<CheckinComment>> parse(
                    InputStream response)
                    throws ResponseException {
                // Comments keep the whole parsed list, in the same way as the checkin list parser.
                return parseJSON(response,
                        new TypeToken<Response<List<CheckinComment>>>() {
                        }.getType());
            }
        };
    }

    @Override
    public IResponseParser<StickersLists> createStickersListsParser() {
        return new BaseJsonParser<StickersLists>() {
            @Override
            public Response<StickersLists> parse(
                    InputStream response)
                    throws ResponseException {
                // Unlike the other parsers here, the stickers payload is typed as a single object,
                // so no List wrapper appears in the type.
                return parseJSON(response, new TypeToken<Response<StickersLists>>() {
                }.getType());
            }
        };
    }
}
