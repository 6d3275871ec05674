package cn.syteto.translatelib.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A translation: the source text, its translation, a transliteration where the service gives one,
 * and the dictionary entries of a single word.
 */
public class TranslateResult {

    public String orign;
    public String trans;
    /**
     * Stays null when the answer has no transliteration row.
     */
    public String phonetic;
    public List<Dict> dicts = new ArrayList<>();

    /** A part of speech and its terms. */
    public static class Dict {
        public String pos;
        public List<String> terms = new ArrayList<>();
    }

    /**
     * The dictionary as HTML for Html.fromHtml: each part of speech in bold, then its terms.
     */
    public String dictToString() {
        StringBuilder html = new StringBuilder();
        for (Dict dict : dicts) {
            // Both the part of speech and the terms are HTML-escaped, so a < or & shows as typed.
            // Each entry ends in two breaks, and no entries give "".
            html.append("<b>").append(TextUtils.htmlEncode(dict.pos)).append("</b><br/>")
                    .append(TextUtils.htmlEncode(TextUtils.join(", ", dict.terms))).append("<br/><br/>");
        }
        return html.toString();
    }
}
