/*
 * Builds Gson instances for the different JSON formats the app exchanges, each with its own date
 * handling and set of type adapters. create applies a date pattern to Gson's built-in date
 * handling and registers Version. createCaManager only changes how byte arrays are written.
 * createSimposV1 registers the custom date, time, document number, percentage and colour adapters
 * and the same byte-array handling. createFurs sets only a date pattern without milliseconds or
 * zone.
 */
package si.quasara.android.commons.json;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import si.quasara.android.commons.Version;
import si.quasara.android.commons.data.Color;
import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.data.Percentage;
import si.quasara.android.commons.datetime.Date;
import si.quasara.android.commons.datetime.Time;
import si.quasara.android.commons.datetime.Timestamp;

public class GsonFactory {

    /**
     * Writes byte arrays as one Base64 string instead of Gson's default JSON array of numbers.
     * NO_WRAP keeps the text free of line breaks and NO_PADDING drops trailing "=" characters.
     * Decoding uses the same flags.
     */
    private static class ByteArrayToBase64TypeAdapter implements
            JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

        @Override
        public byte[] deserialize(JsonElement jsonElement, Type type,
                                  JsonDeserializationContext jsonDeserializationContext)
                throws JsonParseException {
            return Base64.decode(jsonElement.getAsString(), Base64.NO_WRAP|Base64.NO_PADDING);
        }

        @Override
        public JsonElement serialize(byte[] byteArray, Type type,
                                     JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(Base64.encodeToString(byteArray, Base64.NO_WRAP|Base64.NO_PADDING));
        }

    }

    /**
     * Default pattern: day.month.year, then hours, minutes, seconds and milliseconds.
     */
    public static Gson create() {
        return create("dd.MM.yyyy HH:mm:ss.SSS");
    }

    public static Gson create(String dateFormat) {
        return new GsonBuilder().setDateFormat(dateFormat)
                .registerTypeAdapter(Version.class, new VersionTypeAdapter())
                .create();
    }

    public static Gson createCaManager() {
        // A hierarchy adapter is registered for byte[], so the Base64 handling also covers fields
        // declared with that array type.
        return new GsonBuilder()
                .registerTypeHierarchyAdapter(byte[].class,
                        new ByteArrayToBase64TypeAdapter()).create();
    }

    public static Gson createSimposV1() {
        // Each registerTypeAdapter matches only its exact class, so subclasses of these types fall
        // back to Gson's reflective handling.
        return new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                .registerTypeAdapter(Time.class, new TimeTypeAdapter())
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .registerTypeAdapter(DocumentNumber.class, new DocumentNumberTypeAdapter())
                .registerTypeAdapter(Percentage.class, new PercentageTypeAdapter())
                .registerTypeAdapter(Color.class, new ColorTypeAdapter())
                .registerTypeHierarchyAdapter(byte[].class,
                        new ByteArrayToBase64TypeAdapter()).create();
    }

    public static Gson createFurs() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    }

}
