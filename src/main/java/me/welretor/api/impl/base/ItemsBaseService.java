/*
 * Implements the item and business operations of IItemsService on top of BaseService, and leaves
 * only the response parsers to subclasses. The constructor builds every endpoint template from the
 * service type. Each public method fills a template through createUrl, may append paging, and then
 * either issues a GET or posts a body assembled by the build helpers with createPostBuilder,
 * addPostElement and endPostElement. The chosen parser turns the reply into a Response, whose
 * value is returned. The list lookups turn one known error code into an empty list and rethrow
 * every other ResponseException, while single lookups and creates let all errors propagate.
 */
package me.welretor.api.impl.base;

import java.util.ArrayList;
import java.util.List;

import me.welretor.api.model.Business;
import me.welretor.api.model.Item;
import me.welretor.api.services.IItemsService;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ResponseException;

/**
 * The Class ItemsBaseService.
 */
public abstract class ItemsBaseService extends BaseService implements IItemsService {

   /**
    * These codes are compared with ResponseException.getErrorCode(). 531 makes the two POST
    * lookups for nearby and geofenced businesses return an empty list, and 521 does the same for
    * the topic and search GET lookups.
    */
   private static final int ERROR_NO_BUSINESSES_FOUND = 531;
   private static final int ERROR_NO_ITEMS_IN_TOPIC = 521;
   /**
    * Base paths for the three resources, built once from serviceType. Every public template below
    * extends one of them, so with "json" the item base is "items.svc/rest/json/items".
    */
   private final String ITEMS_SERVICE_URL;
   private final String BUSINESS_SERVICE_URL;
   private final String BUSINESS_LIST_SERVICE_URL;
   /**
    * Templates ending in %d or %s take their values through createUrl. For example, with "json"
    * GET_ITEM_BY_ID is "items.svc/rest/json/items/ItemId/%d".
    */
   public final String GET_ITEM_BY_ID;
   public final String GET_ITEMS_BY_TOPIC_ID;
   public final String GET_BUSINESS_BY_ID;
   public final String BUSINESS_NEAR_BY;
   public final String CREATE_NEW_BUSINESS;
   public final String CREATE_NEW_ITEM;
   public final String GET_GEOFENCING;
   public final String BUSINESS_LIST_NEARBY;
   public final String SEARCH_ITEMS;

   /**
    * Instantiates a new items base service.
    * 
    * @param serviceType
    *           the service type
    */
   public ItemsBaseService(String serviceType) {
      ITEMS_SERVICE_URL = "items.svc/rest/" + serviceType + "/items";
      BUSINESS_SERVICE_URL = "business.svc/rest/" + serviceType + "/business";
      BUSINESS_LIST_SERVICE_URL = "business.svc/rest/" + serviceType + "/businesslist";

      // GetItemById
      GET_ITEM_BY_ID = ITEMS_SERVICE_URL + "/ItemId/%d";
      GET_ITEMS_BY_TOPIC_ID = ITEMS_SERVICE_URL + "/TopicId/%d";
      GET_BUSINESS_BY_ID = BUSINESS_SERVICE_URL + "/ItemId/%d";
      BUSINESS_NEAR_BY = BUSINESS_SERVICE_URL + "/NearBy";
      CREATE_NEW_BUSINESS = BUSINESS_SERVICE_URL + "/Create";
      CREATE_NEW_ITEM = ITEMS_SERVICE_URL + "/Create";
      GET_GEOFENCING = ITEMS_SERVICE_URL + "/nearbyfenced";
      BUSINESS_LIST_NEARBY = BUSINESS_LIST_SERVICE_URL + "/nearby";
      // There are two %s slots, and searchItems fills them in order: the search keywords first,
      // then the application key.
      SEARCH_ITEMS = ITEMS_SERVICE_URL + "/search/%s/applicationId/%s";
   }

   /*
    * (non-Javadoc)
    * @see
    * me.welretor.api.services.IItemsService#getItemById(int)
    */
   @Override
   public Business getItemById(int itemId)
         throws ResponseException {

      // The id goes into the %d slot of the items template, but the reply goes through the
      // business parser, so the result is a Business.
      String url = createUrl(GET_ITEM_BY_ID, itemId);
      IResponseParser<Business> parser = createBusinessParser();
      Response<Business> response;

      // Any ResponseException passes straight to the caller, because a single lookup has no empty
      // fallback.
      response = doGet(parser, url);

      return response.getValue();
   }

   @Override
   public List<Business> searchItems(String keywords, int maxCount, int pageNumber)
         throws ResponseException {

    // The keywords fill the first %s and getApplicationKey() fills the second; paging is then
    // appended to the already filled URL.
    String url = createUrl(SEARCH_ITEMS, keywords, getApplicationKey());
    url = appendPageAndCount(url, maxCount, pageNumber);
    IResponseParser<List<Business>> parser = createItemListParser();
    Response<List<Business>> response;

      try {
         response = doGet(parser, url);
      } catch (ResponseException e) {
         // Only the ERROR_NO_ITEMS_IN_TOPIC code becomes a new, empty ArrayList; every other code
         // is rethrown unchanged.
         if (e.getErrorCode() == ERROR_NO_ITEMS_IN_TOPIC) {
            return new ArrayList<Business>();
         } else {
            throw e;
         }
      }

      return response.getValue();
   }

   /*
    * (non-Javadoc)
    * @see
    * me.welretor.api.services.IItemsService#getItemsByTopicId(int,
    * int, int)
    */
   @Override
   public List<Business> getItemsByTopicId(int topicId, int maxCount,
         int pageNumber)
         throws ResponseException {

      // The topic id fills the template first, and appendPageAndCount then extends that finished
      // URL with maxCount and pageNumber.
      String url = createUrl(GET_ITEMS_BY_TOPIC_ID, topicId);
      url = appendPageAndCount(url, maxCount, pageNumber);

      IResponseParser<List<Business>> parser = createItemListParser();
      Response<List<Business>> response;

      try {
         response = doGet(parser, url);
      } catch (ResponseException e) {
         // The ERROR_NO_ITEMS_IN_TOPIC code yields an empty list instead of an exception, so
         // callers can iterate the result without catching; other codes propagate.
         if (e.getErrorCode() == ERROR_NO_ITEMS_IN_TOPIC) {
            return new ArrayList<Business>();
         } else {
            throw e;
         }
      }

      return response.getValue();
   }

   /*
    * (non-Javadoc)
    * @see
    * me.welretor.api.services.IItemsService#getBusinessById
    * (int)
    */
   @Override
   public Business getBusinessById(int itemId)
         throws ResponseException {

      // This follows the same flow as getItemById, but GET_BUSINESS_BY_ID lives under the business
      // service path rather than the items path.
      String url = createUrl(GET_BUSINESS_BY_ID, itemId);
      IResponseParser<Business> parser = createBusinessParser();
      Response<Business> response;

      response = doGet(parser, url);

      return response.getValue();
   }

   /*
    * (non-Javadoc)
    * @see
    * me.welretor.api.services.IItemsService#getBusinessNearBy
    * (double, double, double, java.lang.String, java.lang.String,
    * java.lang.String, int, int, int)
    */
   @Override
   public List<Business> getBusinessNearBy(double latitude,
         double longitude, double accuracy, String category,
         String keyword, String address, int maxCount, int pageNumber, int topicId)
         throws ResponseException {

      // With topicId 0 the call goes to the nearby endpoint and the TopicId field stays null. With
      // any other value it goes to the business list's nearby URL and carries the topic id in the body.
      String url = null;
      String businessNearByTopicId = null;
      
      if (topicId == 0) {         
         url = createUrl(BUSINESS_NEAR_BY);
      } else {
         url = createUrl(BUSINESS_LIST_NEARBY);
         businessNearByTopicId = String.valueOf(topicId);
      }
      
      // Paging is applied on both endpoints, while the location and filter values travel in the
      // POST body rather than the URL.
      url = appendPageAndCount(url, maxCount, pageNumber);
      // The topic id reaches the body as a string. For example, topicId 42 sends "42", while
      // topicId 0 sends null to the TopicId element.
      String data = buildNearByData(latitude, longitude, accuracy, category, keyword, address, businessNearByTopicId);
      
      IResponseParser<List<Business>> parser = createBusinessListParser();
      Response<List<Business>> response;

      try {
         response = doPost(parser, url, data);
      } catch (ResponseException e) {
         // ERROR_NO_BUSINESSES_FOUND gives an empty list, and all other codes are rethrown.
         if (e.getErrorCode() == ERROR_NO_BUSINESSES_FOUND) {
            return new ArrayList<Business>();
         } else {
            throw e;
         }
      }

      return response.getValue();
   }

   @Override
   public List<Business> getBusinessInGeoFence(double latitude,
         double longitude, String hotSpot)
         throws ResponseException {

      // No paging is added here; the body carries only the latitude, the longitude and the hotSpot
      // string.
      String url = createUrl(GET_GEOFENCING);
      String data = buildNearByFencedData(latitude, longitude, hotSpot);
      
      IResponseParser<List<Business>> parser = createBusinessListParser();
      Response<List<Business>> response;

      try {
         response = doPost(parser, url, data);
      } catch (ResponseException e) {
         if (e.getErrorCode() == ERROR_NO_BUSINESSES_FOUND) {
            return new ArrayList<Business>();
         } else {
            throw e;
         }
      }

      return response.getValue();
   }
   
   @Override
   public Business createBusiness(String businessName, String businessType, String userName, double latitude, double longitude) 
         throws ResponseException {
      
      // Posts the business fields to the create endpoint and returns the Business that the
      // single-business parser reads from the reply.
      String url = createUrl(CREATE_NEW_BUSINESS);
      String data = buildCreateData(businessName, businessType, userName, latitude, longitude);
      IResponseParser<Business> parser = createBusinessParser();
      Response<Business> response;

      try {
         response = doPost(parser, url, data);
      } catch (ResponseException e) {
         throw e;
      }

      return response.getValue();
   }
   
   @Override
   public Item createItem(String name, String description, String userName, String topicId) 
         throws ResponseException {
      
      // The four-string buildCreateData overload is picked by the argument types, not the overload
      // that takes coordinates.
      String url = createUrl(CREATE_NEW_ITEM);
      IResponseParser<Item> parser = createItemParser();
      String data = buildCreateData(name, description, userName, topicId);
      Response<Item> response;

      try {
         response = doPost(parser, url, data);
      } catch (ResponseException e) {
         throw e;
      }

      return response.getValue();
   }

   /**
    * Builds the near by data.
    * 
    * @param latitude
    *           the latitude
    * @param longitude
    *           the longitude
    * @param accuracy
    *           the accuracy
    * @param category
    *           the category
    * @param keyword
    *           the keyword
    * @param address
    *           the address
    * @return the string
    */
   protected String buildNearByData(double latitude,
         double longitude, double accuracy, String category,
         String keyword, String address, String topicId) {
      // Elements are written in call order. TopicId goes through addPostElementOrNil because
      // getBusinessNearBy passes null there whenever its topicId is 0.
      StringBuilder xmlBuilder = createPostBuilder("NearBy");
      addPostElement(xmlBuilder, "Latitude", latitude);
      addPostElement(xmlBuilder, "Longitude", longitude);
      addPostElement(xmlBuilder, "Radius", accuracy);
      addPostElement(xmlBuilder, "Category", category);
      addPostElement(xmlBuilder, "Keywords", keyword);
      addPostElement(xmlBuilder, "Address", address);
      addPostElementOrNil(xmlBuilder, "TopicId", topicId);
      endPostElement(xmlBuilder, "NearBy");

      return xmlBuilder.toString();
   }
   
   private String buildNearByFencedData(double latitude,
         double longitude, String hotspot) {
      // Every field here goes through addPostElementOrNil, whereas buildNearByData uses plain
      // addPostElement for all fields except TopicId.
      StringBuilder xmlBuilder = createPostBuilder("NearByFenced");
      addPostElementOrNil(xmlBuilder, "Latitude", latitude);
      addPostElementOrNil(xmlBuilder, "Longitude", longitude);
      addPostElementOrNil(xmlBuilder, "HotSpot", hotspot);
      endPostElement(xmlBuilder, "NearByFenced");

      return xmlBuilder.toString();
   }
   
   /**
    * Builds the body for createBusiness. businessType fills both the Description and the Type
    * elements, and the coordinates are written as doubles.
    */
   protected String buildCreateData(String businessName, String businessType, String userName, double latitude, double longitude) {

      StringBuilder xmlBuilder = createPostBuilder("Item");
      addPostElement(xmlBuilder, "Name", businessName);
      addPostElement(xmlBuilder, "Description", businessType);
      addPostElement(xmlBuilder, "OwnerUserName", userName);
      addPostElement(xmlBuilder, "Type", businessType);
      addPostElement(xmlBuilder, "Latitude", latitude);
      addPostElement(xmlBuilder, "Longitude", longitude);
      endPostElement(xmlBuilder, "Item");

      return xmlBuilder.toString();
   }
   
   /**
    * Builds the body for createItem. TopicId is written first, and IsDisabled is always false, so
    * this method cannot create an item that starts disabled.
    */
   protected String buildCreateData(String name, String description, String userName, String topicId) {

      StringBuilder xmlBuilder = createPostBuilder("Item");
      addPostElement(xmlBuilder, "TopicId", topicId);
      addPostElement(xmlBuilder, "Name", name);
      addPostElement(xmlBuilder, "Description", description); 
      addPostElement(xmlBuilder, "OwnerUserName", userName);
      addPostElement(xmlBuilder, "IsDisabled", false);
      endPostElement(xmlBuilder, "Item");

      return xmlBuilder.toString();
   }

   /**
    * Creates the business parser.
    * 
    * @return the i response parser
    */
   protected abstract IResponseParser<Business> createBusinessParser();

   /**
    * Creates the business list parser.
    * 
    * @return the i response parser
    */
   protected abstract IResponseParser<List<Business>> createBusinessListParser();

   /**
    * Creates the item list parser.
    * 
    * @return the i response parser
    */
   protected abstract IResponseParser<List<Business>> createItemListParser();
   
   /**
    * Creates the item parser.
    * 
    * @return the i response parser
    */
   protected abstract IResponseParser<Item> createItemParser();
}
