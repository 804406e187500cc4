/*
 * Maps the Color type to a JSON string of hexadecimal digits and back. Reading parses the digits
 * in base 16 into an int for the Color constructor; writing emits whatever getHexValue returns.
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

import si.quasara.android.commons.data.Color;

public class ColorTypeAdapter implements JsonSerializer<Color>, JsonDeserializer<Color> {

    @Override
    public Color deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Radix 16 with no prefix stripping, so "ff0000" gives 16711680. A leading "#" or "0x"
        // fails with NumberFormatException, as does any value above Integer.MAX_VALUE.
        return new Color(Integer.parseInt(jsonElement.getAsString(), 16));
    }

    @Override
    public JsonElement serialize(Color color, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(color.getHexValue());
    }

}
