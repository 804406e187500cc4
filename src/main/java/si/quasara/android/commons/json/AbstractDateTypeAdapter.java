/*
 * Converts the project's Date type to and from a JSON string using a formatter each subclass
 * supplies. Parsing holds the formatter's lock because one SimpleDateFormat instance may be shared
 * and it keeps mutable state while parsing. Text that does not match the pattern is rethrown as an
 * unchecked RuntimeException that wraps the ParseException.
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

import si.quasara.android.commons.datetime.Date;

public abstract class AbstractDateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement jsonElement, Type type,
                            JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        try {
            // The lock is taken on the object getDateFormat returns, so a subclass must return the
            // same instance on every call for the lock to cover the parse.
            synchronized (getDateFormat()) {
                return new Date(getDateFormat().parse(jsonElement.getAsString()));
            }
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
        // Formats the Java date that the value exposes, using the subclass pattern.
        return new JsonPrimitive(getDateFormat().format(date.toJavaDate()));
    }

    /**
     * Must return a non-null formatter. Returning one shared static instance lets all adapters of
     * a subclass synchronise on it.
     */
    public abstract SimpleDateFormat getDateFormat();

}
