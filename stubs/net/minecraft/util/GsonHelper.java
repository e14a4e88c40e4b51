// Stand-in for Minecraft's GsonHelper: typed reads from JSON with error messages.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {}

    public static String m_13906_(JsonObject json, String member) {
        JsonElement e = json.get(member);
        if (e == null) throw new JsonSyntaxException("Missing " + member + ", expected to find a string");
        // Numbers and booleans are rejected here; Minecraft's version accepts any JSON primitive
        // and returns its text.
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) throw new JsonSyntaxException("Expected " + member + " to be a string, was " + e);
        return e.getAsString();
    }

    public static JsonObject m_13918_(JsonElement element, String name) {
        if (!element.isJsonObject()) throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + element);
        return element.getAsJsonObject();
    }

    public static JsonArray m_13933_(JsonObject json, String member) {
        JsonElement e = json.get(member);
        if (e == null) throw new JsonSyntaxException("Missing " + member + ", expected to find a JsonArray");
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + member + " to be a JsonArray, was " + e);
        return e.getAsJsonArray();
    }
}
