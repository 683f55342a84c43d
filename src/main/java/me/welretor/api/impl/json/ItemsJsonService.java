/*
 * Supplies the JSON parsers that ItemsBaseService uses for each request, and passes "json" so its
 * endpoint paths read items.svc/rest/json/... and business.svc/rest/json/.... Single Item and
 * Business replies are typed as lists and reduced through parseJSONFirst, while list replies are
 * parsed whole. The business list parser reuses the item list parser.
 */
package me.welretor.api.impl.json;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.List;

import me.welretor.api.impl.base.ItemsBaseService;
import me.welretor.api.impl.base.Response;
import me.welretor.api.impl.json.parsers.BaseJsonParser;
import me.welretor.api.model.Business;
import me.welretor.api.model.Item;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ResponseException;

/**
 * @see me.welretor.api.services.IItemsService
 * The Class ItemsJsonService.
 */
public class ItemsJsonService extends ItemsBaseService {

    /**
     * Instantiates a new items service json.
     */
    public ItemsJsonService() {
        super("json");
    }

    /*
     * (non-Javadoc)
     * @see
     * me.welretor.api.impl.base.ItemsBaseService#
     * createItemParser()
     */
    @Override
    protected IResponseParser<Item> createItemParser() {
        return new BaseJsonParser<Item>() {
            @Override
            public Response<Item> parse(InputStream response) throws ResponseException {
                // createItem uses this parser: the reply is typed as an Item list, and
                // parseJSONFirst yields the single Item.
                return parseJSONFirst(response, new TypeToken<Response<List<Item>>>() {
                }.getType());
            }
        };
    }

    /*
     * (non-Javadoc)
     * @see
     * me.welretor.api.impl.base.ItemsBaseService#
     * createItemListParser()
     */
    @Override
    protected IResponseParser<List<Business>> createItemListParser() {
        return new BaseJsonParser<List<Business>>() {

            @Override
            public Response<List<Business>> parse(InputStream response) throws ResponseException {
                return parseJSON(response, new TypeToken<Response<List<Business>>>() {
                }.getType());
            }
        };
    }

    /*
     * (non-Javadoc)
     * @see
     * me.welretor.api.impl.base.ItemsBaseService#
     * createBusinessParser()
     */
    @Override
    protected IResponseParser<Business> createBusinessParser() {
        return new BaseJsonParser<Business>() {

            @Override
            public Response<Business> parse(InputStream response) throws ResponseException {
                // getItemById and getBusinessById both go through this parser and get one Business
                // from a list-typed reply.
                return parseJSONFirst(response, new TypeToken<Response<List<Business>>>() {
                }.getType());
            }
        };
    }

    /*
     * (non-Javadoc)
     * @see
     * me.welretor.api.impl.base.ItemsBaseService#
     * createBusinessListParser()
     */
    @Override
    protected IResponseParser<List<Business>> createBusinessListParser() {
        // Both kinds of list are parsed into List<Business>, so this delegates and still returns a
        // new parser on each call.
        return createItemListParser();
    }
}
