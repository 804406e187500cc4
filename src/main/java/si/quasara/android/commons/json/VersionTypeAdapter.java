/*
 * Represents Version as its string form: reading passes the element's text to the Version string
 * constructor, and writing emits version.toString().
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

import si.quasara.android.commons.Version;

public class VersionTypeAdapter implements JsonSerializer<Version>,
        JsonDeserializer<Version> {

    @Override
    public Version deserialize(JsonElement json, Type typeOfT,
                               JsonDeserializationContext context) throws JsonParseException {
        // Any parse rules for the text come from the Version constructor. A JSON number also
        // reaches it as its digit string.
        return new Version(json.getAsString());
    }

    @Override
    public JsonElement serialize(Version version, Type typeOfSrc,
                                 JsonSerializationContext context) {
        return new JsonPrimitive(version.toString());
    }

}
