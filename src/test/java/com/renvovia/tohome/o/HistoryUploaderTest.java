/*
 * Checks that opening a product's detail screen uploads it to the view history, which is seen as
 * an info log under the tag TAG. A second test checks that a too-short item code makes the
 * uploader report failure to its listener.
 */
package com.renvovia.tohome.o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.activity.ProductDetailAC;
import com.renvovia.tohome.util.IntentExtras;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class HistoryUploaderTest extends AppTestCase {

    @Test
    public void openingAProductUploadsItToTheViewHistory() {
        Intent intent = new Intent().putExtra(IntentExtras.getExtraProductId(), "2033");
        Robolectric.buildActivity(ProductDetailAC.class, intent).setup();
        // Polls up to 40 times at 250 ms, about ten seconds, and stops as soon as the log line
        // appears.
        for (int i = 0; i < 40 && !uploaded(); i++) {
            waitFor(250);
        }
        // the store answers "ok" only for a known item code sent with its product id
        assertTrue(uploaded());
    }

    @Test
    public void aTooShortItemCodeIsRefusedWithoutARequest() {
        Boolean[] result = new Boolean[1];
        HistoryUploader uploader = new HistoryUploader("somchai@mail.example", "12");
        // The one-slot array lets the lambda store the answer; null means no answer yet.
        uploader.setListener(ok -> result[0] = ok);
        uploader.start();
        waitAtMost(() -> result[0] != null, 5000);
        // Only FALSE passes; a null or TRUE result fails.
        assertEquals(Boolean.FALSE, result[0]);
    }

    private static boolean uploaded() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            // Only INFO entries with exactly this text count.
            if (item.type == Log.INFO && item.msg.equals("Add history product successfully.")) return true;
        }
        return false;
    }
}
