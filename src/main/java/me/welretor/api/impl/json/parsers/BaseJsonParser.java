package me.welretor.api.impl.json.parsers;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import me.welretor.api.impl.base.Response;
import me.welretor.api.impl.util.DateUtils;
import me.welretor.api.model.AverageRating;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ResponseException;

import org.xml.sax.SAXException;

/**
 * The base JSON parser providing utilities for parse a JSON response into
 * objects.
 */
public abstract class BaseJsonParser<T> implements IResponseParser<T> {

	/**
	 * createGson runs during field initialization, before any subclass constructor body or
	 * subclass field initializer, so an override must not read subclass fields.
	 */
	protected Gson gson = createGson();

	protected Gson createGson() {
		// UPPER_CAMEL_CASE maps a Java field such as checkInId to the JSON key "CheckInId".
		// serializeNulls writes null fields instead of dropping them. Date and AverageRating
		// values go through the adapters below.
		Gson gson = (new GsonBuilder())
				.serializeNulls()
				.registerTypeAdapter(Date.class, new DateTimeSerializer())
				.registerTypeAdapter(AverageRating.class, new AverageRatingSerializer())
				.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
				.create();
		return gson;
	}

	/**
	 * Parse a JSON response into an object of given type.
	 * 
	 * @param stream
	 *            the input stream of JSON response
	 * @param type
	 *            the type of expected object as the result.
	 * @return the expected object
	 */
	protected Response<T> parseJSON(InputStream stream, Type type)
			 {
		// Generics are erased, so type must describe the whole envelope, for example a TypeToken
		// for Response<Foo>.
		Response<T> response = gson.<Response<T>> fromJson(
				new InputStreamReader(stream), type);
		return response;
	}

	/**
	 * Parse a JSON response into an object of given type and return the *first*
	 * object in the response.
	 */
	protected Response<T> parseJSONFirst(InputStream stream, Type type)
			throws ResponseException {

		// Here type must describe Response<List<T>>, not Response<T>, because the payload is read
		// as a list.
		Response<List<T>> responseList = gson.<Response<List<T>>> fromJson(
				new InputStreamReader(stream), type);

		Response<T> response = new Response<T>();
		response.setSuccess(responseList.isSuccess());
		response.setErrorCode(responseList.getErrorCode());
		response.setMessage(responseList.getMessage());

		// A failed envelope becomes a ResponseException carrying the server message and error
		// code, so this method never returns an unsuccessful Response.
		if (!responseList.isSuccess()){
			throw new ResponseException(responseList.getMessage(),responseList.getErrorCode());
		}
		
		List<T>list = responseList.getValue();
		
		// A null or empty list is also an error. Only the first element is kept and any others are
		// dropped.
		if (list == null || list.size()<=0) {
			throw new ResponseException("Parsed response without value or null!");
		}
		response.setValue(responseList.getValue().get(0));
		return response;
	}

	/**
	 * Class to handle parsing the special JSON date format. For example,
	 * "/Date(1325440050000+0800)".
	 */
	private static class DateTimeSerializer implements JsonSerializer<Date>,
	JsonDeserializer<Date> {

		@Override
		public Date deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			// The value must be a JSON primitive string. The SAXException from DateUtils is
			// rewrapped so Gson reports it as a JsonParseException.
			try {
				return DateUtils.parseDateJSON(json.getAsJsonPrimitive()
						.getAsString());
			} catch (SAXException e) {
				throw new JsonParseException(e);
			}
		}

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc,
				JsonSerializationContext context) {
			return new JsonPrimitive(src.toString());
		}
	}

	/**
	 * An AverageRating travels as a JSON string primitive, and AverageRating.parse does the
	 * decoding.
	 */
	private static class AverageRatingSerializer implements JsonSerializer<AverageRating>,
			JsonDeserializer<AverageRating> {

		@Override
		public AverageRating deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			return AverageRating.parse(json.getAsJsonPrimitive().getAsString());
		}

		@Override
		public JsonElement serialize(AverageRating src, Type typeOfSrc,
				JsonSerializationContext context) {
			return new JsonPrimitive(src.toString());
		}
	}
}
