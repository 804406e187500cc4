/*
 * Maps Percentage to a JSON value: reading builds it from the element's BigDecimal, and writing
 * wraps getValue in a JsonPrimitive.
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
import java.math.BigDecimal;

import si.quasara.android.commons.data.Percentage;

public class PercentageTypeAdapter implements JsonSerializer<Percentage>, JsonDeserializer<Percentage> {

    @Override
    public Percentage deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The value is read directly as a BigDecimal, so it holds the decimal text
        // exactly rather than a binary approximation.
        return new Percentage(jsonElement.getAsBigDecimal());
    }

    @Override
    public JsonElement serialize(Percentage percentage, Type type, JsonSerializationContext jsonSerializationContext) {
        // The primitive holds what getValue returns. A numeric value is written as a JSON number,
        // not a quoted string.
        return new JsonPrimitive(percentage.getValue());
    }

}
