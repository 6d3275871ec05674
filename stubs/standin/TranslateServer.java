/*
 * Stand-in for Google's web translation endpoint and Baidu's translation API, which cannot be
 * reached here: answers their requests on 127.0.0.1 in the same JSON shapes, translating word by
 * word with words.txt beside it (unknown words stay), with a transliteration of Cyrillic and, for
 * a single known word, its dictionary. Baidu's sign is checked against the id and secret given.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslateServer {

    /**
     * Only the Bulgarian alphabet is mapped here, so other Cyrillic letters such as ы or э pass
     * through transliterate unchanged, while the real endpoint transliterates far more scripts.
     */
    private static final String CYRILLIC = "абвгдежзийклмнопрстуфхцчшщъьюя";
    private static final String[] LATIN = ("a b v g d e zh z i y k l m n o p r s t u f h ts ch sh sht a y yu ya").split(" ");

    /** Direction ("bg-en", "en-bg"), word, then its translations by part of speech. */
    private final Map<String, Map<String, Map<String, List<String>>>> dictionaries = new HashMap<>();
    private final HttpServer server;
    private final String baiduAppId;
    private final String baiduSecret;

    private TranslateServer(String baiduAppId, String baiduSecret) throws IOException {
        this.baiduAppId = baiduAppId;
        this.baiduSecret = baiduSecret;
        try (Scanner lines = new Scanner(TranslateServer.class.getResourceAsStream("words.txt"), "UTF-8")) {
            while (lines.hasNextLine()) {
                String[] word = lines.nextLine().split("\t");
                add("bg-en", word[0], word[2], word[1]);
                add("en-bg", word[1], word[2], word[0]);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/translate_a/single", exchange -> answer(exchange, google(query(exchange))));
        server.createContext("/api/trans/vip/translate", exchange -> answer(exchange, baidu(query(exchange))));
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static TranslateServer start(String baiduAppId, String baiduSecret) throws IOException {
        TranslateServer translateServer = new TranslateServer(baiduAppId, baiduSecret);
        translateServer.server.start();
        return translateServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void add(String direction, String word, String pos, String translation) {
        dictionaries.computeIfAbsent(direction, d -> new HashMap<>()).computeIfAbsent(word.toLowerCase(), w -> new LinkedHashMap<>())
                .computeIfAbsent(pos, p -> new ArrayList<>()).add(translation);
    }

    /** [[[translation, text, null, null], [null, null, its transliteration, text's]], dictionary, sl] */
    private String google(Map<String, String> query) {
        String text = query.get("q");
        Map<String, Map<String, List<String>>> dictionary = dictionary(query.get("sl"), query.get("tl"));
        String trans = translate(text, dictionary);
        JSONArray sentences = new JSONArray().put(new JSONArray().put(trans).put(text).put(JSONObject.NULL).put(JSONObject.NULL));
        Object transLatin = transliterate(trans);
        Object textLatin = transliterate(text);
        if (transLatin != JSONObject.NULL || textLatin != JSONObject.NULL) {
            sentences.put(new JSONArray().put(JSONObject.NULL).put(JSONObject.NULL).put(transLatin).put(textLatin));
        }
        Object dict = JSONObject.NULL;
        Map<String, List<String>> entries = dictionary.get(text.trim().toLowerCase());
        if (entries != null) {
            JSONArray rows = new JSONArray();
            entries.forEach((pos, terms) -> rows.put(new JSONArray().put(pos).put(new JSONArray(terms))));
            dict = rows;
        }
        // Index 2 echoes sl as sent, so a request with sl=auto gets auto back; the real endpoint
        // puts the language it detected there. auto also matches no dictionary here, so the text
        // is returned untranslated.
        return new JSONArray().put(sentences).put(dict).put(query.get("sl")).toString();
    }

    /** {"from", "to", "trans_result": [{"src", "dst"} a line]}, or the API's error answer. */
    private String baidu(Map<String, String> query) {
        String q = query.get("q");
        JSONObject answer = new JSONObject();
        try {
            if (!md5(baiduAppId + q + query.get("salt") + baiduSecret).equals(query.get("sign"))) {
                return answer.put("error_code", "54001").put("error_msg", "Invalid Sign").toString();
            }
            Map<String, Map<String, List<String>>> dictionary = dictionary(query.get("from"), query.get("to"));
            JSONArray rows = new JSONArray();
            for (String line : q.split("\n")) {
                rows.put(new JSONObject().put("src", line).put("dst", translate(line, dictionary)));
            }
            // from and to are echoed as sent, so from=auto comes back as auto with every line
            // untranslated, whereas the real API detects the source language and reports it in
            // from.
            return answer.put("from", query.get("from")).put("to", query.get("to")).put("trans_result", rows).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Map<String, List<String>>> dictionary(String from, String to) {
        return dictionaries.getOrDefault(from + "-" + to, new HashMap<>());
    }

    /** Each word by its first translation, its first letter's case kept. */
    private static String translate(String text, Map<String, Map<String, List<String>>> dictionary) {
        Matcher words = Pattern.compile("\\p{L}+").matcher(text);
        StringBuffer out = new StringBuffer();
        while (words.find()) {
            String word = words.group();
            Map<String, List<String>> entries = dictionary.get(word.toLowerCase());
            String translation = entries == null ? word : entries.values().iterator().next().get(0);
            if (Character.isUpperCase(word.charAt(0))) {
                translation = Character.toUpperCase(translation.charAt(0)) + translation.substring(1);
            }
            words.appendReplacement(out, Matcher.quoteReplacement(translation));
        }
        return words.appendTail(out).toString();
    }

    /** The Latin spelling of a text with Cyrillic letters, else JSON's null. */
    private static Object transliterate(String text) {
        StringBuilder latin = new StringBuilder();
        boolean cyrillic = false;
        for (char c : text.toCharArray()) {
            int index = CYRILLIC.indexOf(Character.toLowerCase(c));
            cyrillic |= index >= 0;
            String letters = index < 0 ? String.valueOf(c) : LATIN[index];
            latin.append(Character.isUpperCase(c) ? Character.toUpperCase(letters.charAt(0)) + letters.substring(1) : letters);
        }
        return cyrillic ? latin.toString() : JSONObject.NULL;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The parameters of the URL's query and of a form body. */
    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        try (InputStream body = exchange.getRequestBody()) {
            raw = raw + "&" + new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> parameters = new HashMap<>();
        for (String pair : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                parameters.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }
        return parameters;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
