package io.lanrara.common.util;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * HTML helpers on jsoup.
 */
public final class HtmlUtil {

    private HtmlUtil() {
    }

    /**
     * @return the parsed document of the HTML (an empty document for null)
     */
    public static Document parse(String html) {
        return Jsoup.parse(StringUtils.defaultString(html));
    }

    /**
     * @return the text of the HTML without its tags, or null for null
     */
    public static String removeTag(String html) {
        if (html == null) {
            return null;
        }
        return Jsoup.parse(html).text();
    }
}
