/*
 * Same scheme as TimeTypeAdapter, for Timestamp: text with milliseconds and an RFC 822 offset is
 * parsed through a static formatter shared by all instances and locked while parsing. Output is
 * the epoch milliseconds as a JSON number. The String overload surfaces ParseException, while the
 * Gson callback wraps it in a RuntimeException.
 */
package si.quasara.android.commons.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import si.quasara.android.commons.datetime.Timestamp;

public class TimestampTypeAdapter implements JsonSerializer<Timestamp>, JsonDeserializer<Timestamp> {

    protected static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    @Override
    public Timestamp deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        try {
            return deserialize(jsonElement.getAsString());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public Timestamp deserialize(String datePattern) throws ParseException {
        // The lock serialises all parses across instances, because the formatter is static.
        synchronized (DATE_TIME_FORMAT) {
            return new Timestamp(DATE_TIME_FORMAT.parse(datePattern));
        }
    }

    @Override
    public JsonElement serialize(Timestamp timestamp, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(timestamp.toJavaDate().getTime());
    }

}
