/*
 * Gives ItemRatingsBaseService its JSON form: the "json" service type and a single parser for one
 * item rating.
 */
package me.welretor.api.impl.json;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.List;

import me.welretor.api.impl.base.ItemRatingsBaseService;
import me.welretor.api.impl.base.Response;
import me.welretor.api.impl.json.parsers.BaseJsonParser;
import me.welretor.api.model.ItemRating;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ResponseException;

public class ItemRatingsJsonService extends ItemRatingsBaseService {

    /**
     * Instantiates a new item ratings service json.
     */
    public ItemRatingsJsonService() {
        super("json");
    }

    /*
     * (non-Javadoc)
     * @see
     * me.welretor.api.impl.base.ItemRatingsBaseService
     * #createItemRatingParser()
     */
    @Override
    protected IResponseParser<ItemRating> createItemRatingParser() {
        return new BaseJsonParser<ItemRating>() {

            @Override
            public Response<ItemRating> parse(
                    InputStream response)
                    throws ResponseException {
                // The reply is typed as Response<List<ItemRating>>, and parseJSONFirst turns it
                // into the Response<ItemRating> that the signature returns.
                return parseJSONFirst(response,
                        new TypeToken<Response<List<ItemRating>>>() {
                        }.getType());
            }
        };
    }
}
