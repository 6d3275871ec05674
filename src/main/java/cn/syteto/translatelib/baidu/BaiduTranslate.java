package cn.syteto.translatelib.baidu;

import cn.syteto.translatelib.model.TranslateResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Translation through Baidu's general text translation API, signed with the app's id and secret.
 */
public class BaiduTranslate {

    /**
     * These two are the only credentials; the sign needs the same secret the service holds.
     */
    private final String appId;
    private final String secret;

    public BaiduTranslate(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    /**
     * The API's base URL; the system property "baidu.translate.url" points it elsewhere.
     */
    static String baseUrl() {
        return System.getProperty("baidu.translate.url", "https://fanyi-api.baidu.com");
    }

    /**
     * Posts text with its languages, a random salt and sign = MD5(appid + q + salt + secret), and
     * returns the API's JSON answer.
     */
    public String getTransResult(String text, String from, String to) throws IOException {
        // The salt is 0 or more and below Integer.MAX_VALUE; the same string goes into the form
        // and the sign.
        String salt = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
        // The sign is taken over the raw text, not its encoded form. From and to are sent
        // unencoded, so they must be plain language codes.
        String form = "q=" + URLEncoder.encode(text, "UTF-8") + "&from=" + from + "&to=" + to
                + "&appid=" + URLEncoder.encode(appId, "UTF-8") + "&salt=" + salt
                + "&sign=" + md5(appId + text + salt + secret);
        // baseUrl() is read on each call, so a property set after construction still takes effect.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + "/api/trans/vip/translate").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter reads the whole body as one token; an empty body gives "".
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } finally {
            // Runs even when reading fails, so the connection is always released.
            connection.disconnect();
        }
    }

    /**
     * A TranslateResult from the answer's trans_result rows, one a line: orign from src, trans
     * from dst. An error answer has no rows and throws.
     */
    public static TranslateResult convertJsonToTranslateResult(String json) throws JSONException {
        // Throws JSONException when trans_result is absent, as in an error answer.
        JSONArray rows = new JSONObject(json).getJSONArray("trans_result");
        StringBuilder orign = new StringBuilder();
        StringBuilder trans = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            // Rows are joined with "\n" and no trailing newline: rows куче and котка give
            // "куче\nкотка".
            String separator = i == 0 ? "" : "\n";
            orign.append(separator).append(rows.getJSONObject(i).getString("src"));
            trans.append(separator).append(rows.getJSONObject(i).getString("dst"));
        }
        TranslateResult result = new TranslateResult();
        result.orign = orign.toString();
        result.trans = trans.toString();
        return result;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            // Signum 1 keeps the number positive, and %032x pads leading zeros, so the result is
            // always 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
