/*
 * Binds the admin service to JSON by passing "json" to AdminBaseService and supplying Gson-based
 * BaseJsonParser instances. Both parsers read the reply as Response<List<Admin>>: the list parser
 * keeps the whole list, while the single parser uses parseJSONFirst to return a Response<Admin>.
 */
package me.welretor.api.impl.json;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.List;

import me.welretor.api.impl.base.AdminBaseService;
import me.welretor.api.impl.base.Response;
import me.welretor.api.impl.json.parsers.BaseJsonParser;
import me.welretor.api.model.Admin;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ResponseException;

/**
 * @see me.welretor.api.services.IAdminService
 * The Class AdminJsonService.
 */
public class AdminJsonService extends AdminBaseService {

    /**
     * Instantiates a new admin json service.
     */
    public AdminJsonService() {
        super("json");
    }

    /*
     * (non-Javadoc)
     * @see
     * me.welretor.api.impl.base.AdminBaseService#
     * createAdminListParser()
     */
    @Override
    protected IResponseParser<List<Admin>> createAdminListParser() {
        return new BaseJsonParser<List<Admin>>() {

            @Override
            public Response<List<Admin>> parse(InputStream response) throws ResponseException {
                // The anonymous TypeToken subclass keeps the full generic type
                // Response<List<Admin>> at runtime, which type erasure would otherwise hide from
                // Gson.
                return parseJSON(response, new TypeToken<Response<List<Admin>>>() {
                }.getType());
            }
        };
    }

    /*
     * (non-Javadoc)
     * @see
     * me.welretor.api.impl.base.AdminBaseService#
     * createAdminParser()
     */
    @Override
    protected IResponseParser<Admin> createAdminParser() {
        return new BaseJsonParser<Admin>() {

            @Override
            public Response<Admin> parse(InputStream response) throws ResponseException {
                // The list type is passed even though the result is Response<Admin>, so one Admin
                // is taken from the list-shaped data.
                return parseJSONFirst(response, new TypeToken<Response<List<Admin>>>() {
                }.getType());
            }
        };
    }
}
