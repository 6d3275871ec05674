package cn.syteto.translatelib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Checks LanguageDicts.defaultFav: the keys en and ru give their own five favorites, while an
 * unknown key such as bg or a key in other case such as EN gives the fallback list. A null key
 * throws NullPointerException.
 */
public class LanguageDictsTest {

    @Test
    public void defaultFavByKey() {
        LanguageDicts dicts = new LanguageDicts();
        assertArrayEquals(new String[] {"es", "en", "ja", "zh", "fr"}, dicts.defaultFav("en"));
        assertArrayEquals(new String[] {"en", "ru", "fr", "de", "zh"}, dicts.defaultFav("ru"));
        String[] fallback = {"en", "es", "zh", "ja", "fr"};
        assertArrayEquals(fallback, dicts.defaultFav("EN"));
        assertArrayEquals(fallback, dicts.defaultFav("bg"));
        // The app's pair codes bg and en must both be among the Google language codes.
        assertTrue(Arrays.asList(LanguageDicts.allGoogleLangs).containsAll(Arrays.asList("bg", "en")));
    }

    @Test(expected = NullPointerException.class)
    public void defaultFavOfNullThrows() {
        new LanguageDicts().defaultFav(null);
    }
}
