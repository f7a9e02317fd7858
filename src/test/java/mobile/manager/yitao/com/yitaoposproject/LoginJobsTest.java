/*
 * Checks the quick-login path from end to end: after PosTestBase's login(), the downloaded
 * categories and SKUs are in the database, the payment list has five entries and the home screen
 * shows the merchant ID.
 */
package mobile.manager.yitao.com.yitaoposproject;

import android.widget.TextView;

import org.junit.Test;

import mobile.manager.yitao.com.yitaoposproject.activity.ShopHomeActivity;
import mobile.manager.yitao.com.yitaoposproject.model.CategoryMel;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginJobsTest extends PosTestBase {
    @Test
    public void quickLoginDownloadsTheDataAndOpensHome() {
        ShopHomeActivity home = login();
        assertFalse(DatabaseManager.getInstance().getQueryAll(CategoryMel.class).isEmpty());
        assertFalse(DatabaseManager.getInstance().getQueryAll(Product_SKuMel.class).isEmpty());
        assertEquals(5, YitaoAppcation.getPamentList().size());
        // The home screen writes the merchant ID asynchronously, so the test polls for it instead
        // of reading it once.
        waitUntil(() -> ((TextView) home.findViewById(R.id.TV_shanghuID)).getText().toString().contains("1001"));
    }
}
