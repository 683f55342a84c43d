/*
 * Supplies every parser that UsersBaseService asks for, each an anonymous BaseJsonParser that
 * hands a Gson TypeToken to parseJSON or parseJSONFirst. A single user and a user activity are
 * read from list types and reduced with parseJSONFirst. User, favorite, event and group lists are
 * parsed whole, and strings, leaderboards and notification settings are parsed as single objects.
 * The friend list reuses the user list parser, and each factory call builds a new parser.
 */
package me.welretor.api.impl.json;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.List;

import me.welretor.api.impl.base.Response;
import me.welretor.api.impl.base.UsersBaseService;
import me.welretor.api.impl.json.parsers.BaseJsonParser;
import me.welretor.api.model.Event;
import me.welretor.api.model.LeaderBoard;
import me.welretor.api.model.NotificationSettings;
import me.welretor.api.model.User;
import me.welretor.api.model.UserActivity;
import me.welretor.api.model.UserFavorite;
import me.welretor.api.model.UserGroup;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ResponseException;

/**
 * @see me.welretor.api.services.IUsersService
 * The Class UsersJsonService.
 */
public class UsersJsonService extends UsersBaseService {

   /**
    * Instantiates a new users service json.
    */
   public UsersJsonService() {
      super("json");
   }

   /*
    * (non-Javadoc)
    * 
    * @see me.welretor.api.impl.base.UsersBaseService#createUserParser()
    */
   @Override
   protected IResponseParser<User> createUserParser() {
      return new BaseJsonParser<User>() {

         @Override
         public Response<User> parse(InputStream response)
               throws ResponseException {
            // The reply is typed as a User list, and parseJSONFirst yields the Response<User> that
            // the signature promises.
            return parseJSONFirst(response,
                  new TypeToken<Response<List<User>>>() {
                  }.getType());
         }
      };
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * me.welretor.api.impl.base.UsersBaseService#createStringParser(java.
    * lang.String)
    */
   @Override
   protected IResponseParser<String> createStringParser(String xPath) {
      return new BaseJsonParser<String>() {

         @Override
         public Response<String> parse(InputStream response)
               throws ResponseException {
            // The value is read directly as a String inside Response, with no list wrapper and no
            // reduction step.
            return parseJSON(response, new TypeToken<Response<String>>() {
            }.getType());
         }
      };
   }

   /*
    * (non-Javadoc)
    * 
    * @see me.welretor.api.impl.base.UsersBaseService#createLeaderboardParser(
    * )
    */
   @Override
   protected IResponseParser<LeaderBoard> createLeaderboardParser() {
      return new BaseJsonParser<LeaderBoard>() {

         @Override
         public Response<LeaderBoard> parse(InputStream response)
               throws ResponseException {
            // A leaderboard is typed as one object, so Response<LeaderBoard> is used rather than a
            // list type.
            return parseJSON(response, new TypeToken<Response<LeaderBoard>>() {
            }.getType());
         }
      };
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * me.welretor.api.impl.base.UsersBaseService#createFriendListParser(
    * )
    */
   @Override
   protected IResponseParser<List<User>> createFriendListParser() {
      // Friends use the same List<User> type, so the user list parsing is reused, and a new parser
      // is still created on each call.
      return createUserListParser();
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * me.welretor.api.impl.base.UsersBaseService#createUserListParser(
    * )
    */
   @Override
   protected IResponseParser<List<User>> createUserListParser() {
      return new BaseJsonParser<List<User>>() {

         @Override
         public Response<List<User>> parse(InputStream response)
               throws ResponseException {
            // The full List<User> is returned inside Response; this is also the parser behind
            // createFriendListParser.
            return parseJSON(response, new TypeToken<Response<List<User>>>() {
            }.getType());
         }
      };
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * me.welretor.api.impl.base.UsersBaseService#createUserActivityParser
    * ()
    */
   @Override
   protected IResponseParser<UserActivity> createUserActivityParser() {
      return new BaseJsonParser<UserActivity>() {

         @Override
         public Response<UserActivity> parse(InputStream response)
               throws ResponseException {
            // User activity is typed as a list like users are, and parseJSONFirst reduces it to
            // one UserActivity.
            return parseJSONFirst(response,
                  new TypeToken<Response<List<UserActivity>>>() {
                  }.getType());
         }
      };
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * me.welretor.api.impl.base.UsersBaseService#createUserFavoriteListParser
    * ()
    */
   @Override
   protected IResponseParser<List<UserFavorite>> createUserFavoriteListParser() {
      return new BaseJsonParser<List<UserFavorite>>() {

         @Override
         public Response<List<UserFavorite>> parse(InputStream response)
               throws ResponseException {
            // Favorites are kept as the whole parsed list, with no first-element reduction.
            return parseJSON(response,
                  new TypeToken<Response<List<UserFavorite>>>() {
                  }.getType());
         }
      };
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * me.welretor.api.impl.base.UsersBaseService#createEventListParser
    * ()
    */
   @Override
   protected IResponseParser<List<Event>> createEventListParser() {
      return new BaseJsonParser<List<Event>>() {

         @Override
         public Response<List<Event>> parse(InputStream response)
               throws ResponseException {
            // Events are likewise parsed as a full list inside Response.
            return parseJSON(response,
                  new TypeToken<Response<List<Event>>>() {
                  }.getType());
         }
      };
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * me.welretor.api.impl.base.UsersBaseService#createNotificationSettingsParser
    * ()
    */
   @Override
   protected IResponseParser<NotificationSettings> createNotificationSettingsParser() {
      return new BaseJsonParser<NotificationSettings>() {
         @Override
         public Response<NotificationSettings> parse(InputStream response)
               throws ResponseException {
            // Notification settings are a single object, so neither a list type nor a
            // parseJSONFirst reduction is involved.
            return parseJSON(response,
                  new TypeToken<Response<NotificationSettings>>() {
                  }.getType());
         }
      };
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * me.welretor.api.impl.base.UsersBaseService#createUserGroupsParser
    * ()
    */
   @Override
   protected IResponseParser<List<UserGroup>> createUserGroupsParser() {
      return new BaseJsonParser<List<UserGroup>>() {
         @Override
         public Response<List<UserGroup>> parse(InputStream response)
               throws ResponseException {
            // User groups are parsed as a whole list, the same shape as events and favorites.
            return parseJSON(response,
                  new TypeToken<Response<List<UserGroup>>>() {
                  }.getType());
         }
      };
   }
}
