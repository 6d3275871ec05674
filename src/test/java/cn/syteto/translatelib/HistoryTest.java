package cn.syteto.translatelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.syteto.translatelib.model.History;
import cn.syteto.translatelib.model.TranslateResult;
import cn.syteto.translatelib.service.HistoryService;
import cn.trinea.android.common.util.PreferencesUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric tests of the translation history. Entries are written straight through
 * HistoryService and read back either through HistoryService.list() or through the rows the
 * launched screen shows when its field is empty. A repeat lookup, the newest-first order, one-line
 * rows, re-translation from a tapped row, and delete and clear are each checked.
 */
public class HistoryTest extends ScreenTest {

    /**
     * Each call builds its own HistoryService on the application context; the 5 ms sleep keeps
     * consecutive saves from sharing a date, so newest-first order is fixed.
     */
    private static void save(String origin, String trans, String from, String to) throws InterruptedException {
        TranslateResult result = new TranslateResult();
        result.orign = origin;
        result.trans = trans;
        new HistoryService(RuntimeEnvironment.getApplication()).save(result, from, to);
        Thread.sleep(5);
    }

    private static List<History> list() {
        return new HistoryService(RuntimeEnvironment.getApplication()).list();
    }

    @Test
    public void repeatKeepsOneEntryAndMovesItsDate() throws Exception {
        save("котка", "stored", "bg", "en");
        // The date of the only entry, read before the screen looks the same text up again.
        long saved = list().get(0).date;
        launch();
        // Same text and the default bg to en pair as the saved entry.
        translate("котка");
        List<History> histories = list();
        assertEquals(1, histories.size());
        // The entry keeps its saved translation "stored" and gets a later date, so a repeat lookup
        // adds no second row.
        assertEquals("stored", histories.get(0).trans);
        assertTrue(histories.get(0).date > saved);
    }

    /** Shows the list by clearing the field and returns its first row. */
    private View firstRow(int rows) {
        // Text is set first so that clearing it switches the screen to the history list.
        activity.edtFrom.setText("x");
        click(R.id.btnClear);
        // rows must equal the number of saved entries, or waitFor fails after its polling limit.
        waitFor(() -> activity.rv.getChildCount() == rows);
        return activity.rv.getChildAt(0);
    }

    @Test
    public void emptyFieldShowsHistoryNewestFirstOnOneLine() throws Exception {
        save("котка", "cat", "bg", "en");
        save("куче\nи котка", "dog\nand cat", "bg", "en");
        launch();
        View row = firstRow(2);
        // Rows drop the newline: "куче\nи котка" shows as "кучеи котка", and the later save comes
        // first.
        assertEquals("кучеи котка", ((TextView) row.findViewById(R.id.tvHistoryQuery)).getText().toString());
        assertEquals("dogand cat", ((TextView) row.findViewById(R.id.tvHistoryTrans)).getText().toString());
    }

    @Test
    public void tappingAnEntryRestoresItsPairAndTranslatesAgain() throws Exception {
        save("cat", "котка", "en", "bg");
        launch();
        firstRow(1).findViewById(R.id.layoutHistoryItem).performClick();
        // The tapped row's en to bg pair replaces the default pair on screen and is written to
        // preferences.
        assertEquals("English", text(R.id.btnLangFrom));
        assertEquals("en", PreferencesUtils.getString(activity, "K_LANGFROM", null));
        assertEquals("cat", text(R.id.edtFrom));
        // The result arrives after the tap, so it is polled rather than checked at once.
        waitFor(() -> text(R.id.tvResult).equals("котка"));
    }

    @Test
    public void historyServiceListsDeletesAndClears() throws Exception {
        // addTestData seeds one entry (origin 你好); with one more save there are two, the new one
        // first, and deleting it leaves one.
        new HistoryService(RuntimeEnvironment.getApplication()).addTestData();
        save("куче", "dog", "bg", "en");
        List<History> histories = list();
        assertEquals("куче", histories.get(0).origin);
        assertEquals("你好", histories.get(1).origin);
        new HistoryService(RuntimeEnvironment.getApplication()).delete(histories.get(0).id);
        assertEquals("你好", list().get(0).origin);
        assertEquals(1, list().size());
        new HistoryService(RuntimeEnvironment.getApplication()).clearHistory();
        assertEquals(0, list().size());
    }
}
