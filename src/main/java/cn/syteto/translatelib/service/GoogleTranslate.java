package cn.syteto.translatelib.service;

import cn.syteto.translatelib.model.TranslateResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Translation and speech through Google's public web translation service.
 */
public class GoogleTranslate {

    /**
     * The service's base URL; the system property "google.translate.url" points it elsewhere.
     */
    static String baseUrl() {
        return System.getProperty("google.translate.url", "https://translate.googleapis.com");
    }

    /**
     * Asks for the translation (dt=t), the dictionary (dt=bd) and the transliteration (dt=rm) of
     * text, with hl as the interface language, and returns the service's JSON.
     */
    public static String translate(String text, String from, String to, String hl) throws IOException {
        // Each dt asks for one part of the answer. Every value is URL-encoded, so text with & or
        // spaces stays one parameter.
        URL url = new URL(baseUrl() + "/translate_a/single?client=gtx&ie=UTF-8&oe=UTF-8&dt=t&dt=bd&dt=rm"
                + "&sl=" + encode(from) + "&tl=" + encode(to) + "&hl=" + encode(hl) + "&q=" + encode(text));
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // Reads the whole body as one token; an empty body gives "".
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /**
     * Reads the service's answer: [0] holds the sentences [translation, source, ...] and a last
     * row [null, null, target transliteration, source transliteration]; [1] the dictionary rows
     * [part of speech, [terms], ...].
     */
    public static TranslateResult convertJsonStringToTranslateResult(String json) throws JSONException {
        JSONArray root = new JSONArray(json);
        TranslateResult result = new TranslateResult();
        StringBuilder orign = new StringBuilder();
        StringBuilder trans = new StringBuilder();
        JSONArray sentences = root.getJSONArray(0);
        for (int i = 0; i < sentences.length(); i++) {
            JSONArray sentence = sentences.getJSONArray(i);
            // A row whose first item is null is the transliteration row, not a sentence.
            if (!sentence.isNull(0)) {
                trans.append(sentence.getString(0));
                // Sentences are joined with no separator; the service keeps their trailing spaces,
                // so "Hello. " and "Friend" give "Hello. Friend".
                orign.append(string(sentence, 1));
            } else {
                String phonetic = string(sentence, 2);
                // The target transliteration is preferred and the source one is the fallback. In
                // the test only index 3 is filled, which gives "Zdravey. priyatel".
                result.phonetic = phonetic.isEmpty() ? string(sentence, 3) : phonetic;
            }
        }
        result.orign = orign.toString();
        result.trans = trans.toString();
        // This is null when [1] is JSON null, so the answer then has no dictionary entries.
        JSONArray dicts = root.optJSONArray(1);
        for (int i = 0; dicts != null && i < dicts.length(); i++) {
            JSONArray row = dicts.getJSONArray(i);
            TranslateResult.Dict dict = new TranslateResult.Dict();
            dict.pos = row.getString(0);
            JSONArray terms = row.getJSONArray(1);
            for (int j = 0; j < terms.length(); j++) {
                dict.terms.add(terms.getString(j));
            }
            result.dicts.add(dict);
        }
        return result;
    }

    /**
     * The URL of the service's speech of text in lang.
     */
    public static String playURL(String text, String lang) throws UnsupportedEncodingException {
        return baseUrl() + "/translate_tts?client=gtx&ie=UTF-8&tl=" + encode(lang) + "&q=" + encode(text);
    }

    private static String string(JSONArray array, int index) {
        // isNull also holds for an index past the end, and optString would turn JSON null into
        // "null", so both cases give "".
        return array.isNull(index) ? "" : array.optString(index);
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
