package io.lanrara.common.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.apache.commons.lang3.StringUtils;

/**
 * Recognises content written by the Editor.js block editor.
 */
public final class EditorJsUtil {

    private EditorJsUtil() {
    }

    /**
     * @return whether the content is Editor.js output: a JSON object with a "blocks" array
     */
    public static boolean isEditorJsContent(String content) {
        final String text = StringUtils.trim(content);
        if (StringUtils.isEmpty(text) || !text.startsWith("{")) {
            return false;
        }
        try {
            final JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) {
                return false;
            }
            final JsonObject object = element.getAsJsonObject();
            return object.has("blocks") && object.get("blocks").isJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            return false;
        }
    }
}
