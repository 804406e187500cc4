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

/**
 * Stores a Percentage as a JSON number.
 */
public class PercentageTypeAdapter implements JsonSerializer<Percentage>, JsonDeserializer<Percentage> {

    @Override
    public Percentage deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The value passes through a double before becoming a BigDecimal, so it holds that
        // double's exact binary value rather than the decimal text.
        return new Percentage(new BigDecimal(jsonElement.getAsDouble()));
    }

    @Override
    public JsonElement serialize(Percentage percentage, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(percentage.getValue());
    }

}
