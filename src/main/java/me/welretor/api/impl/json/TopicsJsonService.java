/*
 * Gives TopicsBaseService JSON parsing for topics. Both parsers read the reply as
 * Response<List<Topic>>; one keeps the list, and the other reduces it to a single Topic with
 * parseJSONFirst.
 */
package me.welretor.api.impl.json;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.List;

import me.welretor.api.impl.base.Response;
import me.welretor.api.impl.base.TopicsBaseService;
import me.welretor.api.impl.json.parsers.BaseJsonParser;
import me.welretor.api.model.Topic;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ResponseException;

/**
 * @see me.welretor.api.services.ITopicsService
 * The Class TopicsJsonService.
 */
public class TopicsJsonService extends TopicsBaseService {

   /**
    * Instantiates a new topics service json.
    */
   public TopicsJsonService() {
      super("json");
   }

   /* (non-Javadoc)
    * @see me.welretor.api.impl.base.TopicsBaseService#createTopicParser()
    */
   @Override
   protected IResponseParser<Topic> createTopicParser() {
      return new BaseJsonParser<Topic>() {

         @Override
         public Response<Topic> parse(InputStream response)
               throws ResponseException {
            // Single lookups still pass the list type, and parseJSONFirst returns one Topic as
            // Response<Topic>.
            return parseJSONFirst(response,
                  new TypeToken<Response<List<Topic>>>() {
                  }.getType());
         }
      };
   }

   /* (non-Javadoc)
    * @see me.welretor.api.impl.base.TopicsBaseService#createTopicListParser()
    */
   @Override
   protected IResponseParser<List<Topic>> createTopicListParser() {
      return new BaseJsonParser<List<Topic>>() {
         @Override
         public Response<List<Topic>> parse(InputStream response)
               throws ResponseException {
            // The anonymous TypeToken subclass records Response<List<Topic>> so that Gson can
            // build the nested generic type despite erasure.
            return parseJSON(response,
                  new TypeToken<Response<List<Topic>>>() {
                  }.getType());
         }
      };
   }
}
