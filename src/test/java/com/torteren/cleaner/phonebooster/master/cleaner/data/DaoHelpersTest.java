/*
 * Exercises each local DAO helper against the database under Robolectric, with one test per
 * helper. Each test builds a fresh helper, inserts rows through it, and checks counts, lookups and
 * deletions through that same helper. The tests share no fields; the private path method only sets
 * a WhiteListModel's path inline. Most tests pin down a rule on repeated keys: the path- and
 * package-keyed tables keep one row per key, while keyword rows accept repeats.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.AdsGarbageDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.AppCacheDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.AppCleanWhiteListDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.MulteLanguageDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.NotificationCleanAppDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.NotificationCleanKeyDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.NotificationDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.WhiteListDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AdsGarbageModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppCacheModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppWhiteListModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.MulteLanguageConfig;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationCleanApp;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationCleanKey;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.WhiteListModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.WhiteListVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Each DaoHelper's rule on the app's one database, as the Application opens it. */
@RunWith(RobolectricTestRunner.class)
public class DaoHelpersTest {

    @Test
    public void whiteListKeepsOneRowPerPathAndItsVersion() {
        WhiteListDaoHelper dao = new WhiteListDaoHelper();
        // An empty version table is expected to read back as version -1 rather than null.
        assertEquals(-1L, dao.getWhiteListVersion().getVersion());
        // The same path inserted twice must leave one row, so the count below is 1, not 2.
        dao.insertWhiteList(path(new WhiteListModel(), "/sdcard/DCIM"));
        dao.insertWhiteList(path(new WhiteListModel(), "/sdcard/DCIM"));
        assertEquals(1, dao.queryWhiteListCount());
        // Lookup is by the exact path string; a sibling folder under the same root must not match.
        assertTrue(dao.checkInWhiteList("/sdcard/DCIM"));
        assertFalse(dao.checkInWhiteList("/sdcard/Download"));
        // Storing a version replaces the -1 default, so the next read returns 3.
        dao.insertWhiteListVersion(new WhiteListVersion(3L));
        assertEquals(3L, dao.getWhiteListVersion().getVersion());
    }

    @Test
    public void appWhiteListKeepsOnePackageOnce() {
        AppCleanWhiteListDaoHelper dao = new AppCleanWhiteListDaoHelper();
        // The id is left null so the database assigns one; only the package name identifies an
        // entry.
        dao.insertWhiteList(new AppWhiteListModel(null, "com.whatsapp"));
        dao.insertWhiteList(new AppWhiteListModel(null, "com.whatsapp"));
        dao.insertWhiteList(new AppWhiteListModel(null, "com.android.phone"));
        // The expected list fixes both rules: the repeated package appears once, and entries come
        // back in insertion order.
        assertEquals(Arrays.asList("com.whatsapp", "com.android.phone"), dao.queryAllWhiteList());
    }

    @Test
    public void appCacheUpsertsByPathAndDeletes() {
        AppCacheDaoHelper dao = new AppCacheDaoHelper();
        // Both com.a rows share the path /a/cache, so the second replaces the first. The cache
        // type becomes Video_Cache, and the count stays 2 together with com.b's row.
        dao.insertAppCache(new AppCacheModel(null, "com.a", "Image_Cache", null, "/a/cache"));
        dao.insertAppCache(new AppCacheModel(null, "com.a", "Video_Cache", null, "/a/cache"));
        dao.insertAppCache(new AppCacheModel(null, "com.b", "Image_Cache", null, "/b/cache"));
        assertEquals(2, dao.queryAppCacheCount());
        assertEquals("Video_Cache", dao.queryAppCacheByPkg("com.a").get(0).getCacheType());
        // The list returned for com.a is passed straight back to delete, removing those rows.
        dao.delete(dao.queryAppCacheByPkg("com.a"));
        assertTrue(dao.checkPath("/a/cache"));
        // Only com.b's row survives the delete of com.a's rows.
        assertEquals(1, dao.queryAllAppCache().size());
    }

    @Test
    public void adsGarbageUpsertsByPathListsTypesAndClears() {
        AdsGarbageDaoHelper dao = new AdsGarbageDaoHelper();
        // Repeating the /ads/g row must not add a second one, so two distinct paths give a count
        // of 2.
        dao.insertAppCache(new AdsGarbageModel(null, "Google_Ads", null, "/ads/g", "ad_cache"));
        dao.insertAppCache(new AdsGarbageModel(null, "Google_Ads", null, "/ads/g", "ad_cache"));
        dao.insertAppCache(new AdsGarbageModel(null, "Facebook_Ads", null, "/ads/f", "ad_cache"));
        assertEquals(2, dao.queryAppCacheCount());
        // One entry is expected per distinct cache type, Google_Ads and Facebook_Ads.
        assertEquals(2, dao.listCacheType().size());
        assertEquals(1, dao.queryAppCacheByCacheType("Facebook_Ads").size());
        // deleteALL empties the table, so the count returns to zero.
        dao.deleteALL();
        assertEquals(0, dao.queryAppCacheCount());
    }

    @Test
    public void languageLabelsAreLookedUpByLanguageAndKey() {
        MulteLanguageDaoHelper dao = new MulteLanguageDaoHelper();
        // Labels are stored per language and key, and the id is left for the database to assign.
        MulteLanguageConfig label = new MulteLanguageConfig(null, "en", "Image_Cache", "Image cache");
        dao.insertMulteLanguage(label);
        // A label exists only for en; the fr lookup with the same key is expected to return the
        // literal "unknow" instead of null.
        assertEquals("Image cache", dao.queryByMulteLanguageKey("en", "Image_Cache"));
        assertEquals("unknow", dao.queryByMulteLanguageKey("fr", "Image_Cache"));
        // Looking up by language returns the single en row.
        assertEquals(1, dao.queryByLanguage("en").size());
    }

    @Test
    public void notificationCleanAppsAreKeyedByPackage() {
        // This helper is built with a null argument here, while NotificationCleanerTest passes the
        // Application; the assertions below still expect database access.
        NotificationCleanAppDaoHelper dao = new NotificationCleanAppDaoHelper(null);
        dao.insert(new NotificationCleanApp("com.a", "A"));
        // A second row for com.a replaces the first, so loadAll holds one row and its name is A2.
        dao.insert(new NotificationCleanApp("com.a", "A2"));
        assertEquals(1, dao.loadAll().size());
        assertEquals("A2", dao.query("com.a").getAppName());
        // After removal by package, query is expected to return null rather than an empty object.
        dao.remove("com.a");
        assertNull(dao.query("com.a"));
    }

    @Test
    public void notificationKeywordsGetIdsAndAreRemovedByKey() {
        NotificationCleanKeyDaoHelper dao = new NotificationCleanKeyDaoHelper();
        // insert returns the new row id, and query("sale") is expected to report that same id
        // back.
        long id = dao.insert(new NotificationCleanKey("sale"));
        assertEquals(id, (long) dao.query("sale").getId());
        // Unlike the package-keyed tables, a repeated keyword adds a second row, giving a count of
        // 2.
        dao.insert(new NotificationCleanKey("sale"));
        assertEquals(2, dao.queryCount());
        // Removal by keyword deletes every row carrying it, taking the count from 2 to 0.
        dao.remove("sale");
        assertEquals(0, dao.queryCount());
    }

    @Test
    public void notificationsGroupByPackageNewestFirstAndDeleteById() {
        NotificationDaoHelper dao = new NotificationDaoHelper();
        // The two com.a rows are inserted first and third, so they are not adjacent in insertion
        // order.
        dao.insertLocalApp(new NotificationInfo("com.a", "A", "t1", "x", 5, null));
        dao.insertLocalApp(new NotificationInfo("com.b", "B", "t2", "x", 7, null));
        dao.insertLocalApp(new NotificationInfo("com.a", "A", "t3", "x", 9, null));
        // Each package is expected once in the list, with com.a first.
        assertEquals(Arrays.asList("com.a", "com.b"), dao.distinctNewsPkg());
        // com.a holds two rows, t1 and t3.
        assertEquals(2, dao.queryNoteCountByPkg("com.a", false));
        assertTrue(dao.hasNewMsg());
        // t3 is expected here: it is the last row inserted and carries the largest fifth argument,
        // 9.
        NotificationInfo newest = dao.queryNewInfo(false);
        assertEquals("t3", newest.getTitle());
        // Deleting by id reports true the first time and false on the repeat, when no row with
        // that id remains.
        assertTrue(dao.deleteOneById(newest.getId()));
        assertFalse(dao.deleteOneById(newest.getId()));
        // Three rows minus the deleted one leaves 2.
        assertEquals(2, dao.queryAllCount());
    }

    /**
     * Sets the path on the given model and returns the same instance, so the model can be built
     * inline inside an insert call.
     */
    private static WhiteListModel path(WhiteListModel model, String path) {
        model.setPath(path);
        return model;
    }
}
