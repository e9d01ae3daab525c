/*
 * Runs the category pull service as Android would and checks its effects: broadcasts, the category
 * and subcategory tables, the saved icon and the following flags in preferences. The cases are a
 * forced pull of seeded data, a forced pull the database refuses, and unforced pulls before and
 * after a category is stored. fillStandIns and rows are static so AppExample can reuse them.
 */
package com.solvavel.faltu_jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.solvavel.faltu_jokes.database.KattaDatabaseAccess;
import com.solvavel.faltu_jokes.pojo.KattaCategory;
import com.solvavel.faltu_jokes.service.CategoryPullIntentService;
import com.solvavel.faltu_jokes.util.KattaFirebaseLinks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FilenameFilter;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CategoryPullIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        Host.reset();
    }

    /** Puts an icon into storage, and two categories, a malformed one and the user's following into the database. */
    static void fillStandIns(Application app) throws Exception {
        File icons = new File(app.getFilesDir(), "your-project-id.appspot.com/icons");
        icons.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(icons, "jokes.png"))) {
            // A real 8x8 PNG lets the pull download and save an image whose bytes can be checked.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FirebaseStorage.getInstance().setFolder(app.getFilesDir());
        // c3 has no name and should be left out; s2 is hidden but still stored, with showinapp 0.
        KattaFirebaseLinks.getCategoryRef().setValue(Map.of(
                "c1", Map.of("name", "Jokes", "image", "gs://your-project-id.appspot.com/icons/jokes.png", "setpriority", 1L,
                        "showinapp", true, "subcategories", Map.of(
                                "s1", Map.of("name", "Short", "setpriority", 1L, "showinapp", true),
                                "s2", Map.of("name", "Long", "setpriority", 2L, "showinapp", false))),
                "c2", Map.of("name", "Poems", "image", "none", "setpriority", 2L, "showinapp", true, "subcategories",
                        Map.of("s3", Map.of("name", "Rhymes", "setpriority", 1L, "showinapp", true))),
                "c3", Map.of("image", "none", "setpriority", 3L, "showinapp", true, "subcategories", Map.of())));
        // u1's following list, which the pull should copy into preferences as true flags.
        KattaFirebaseLinks.getPeopleRef().child("u1").child("following").setValue(Map.of("f1", true, "f2", true));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user_data", "{\"user_id\":\"u1\"}").commit();
    }

    /**
     * Joins the first column of each row with ", "; no rows give an empty string.
     */
    static String rows(Application app, String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = KattaDatabaseAccess.getInstance(app).getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        return String.join(", ", rows);
    }

    /**
     * Robolectric keeps every broadcast of the test, so a second call also returns earlier
     * outcomes; the unforced test works because its first pull sends none.
     */
    private List<Integer> pull(boolean force) {
        CategoryPullIntentService.startActionFoo(app, force);
        Host.runStartedService();
        List<Integer> outcomes = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.solvavel.faltu_jokes.intent.action.MESSAGE_PROCESSED".equals(intent.getAction())) {
                outcomes.add(intent.getIntExtra(CategoryPullIntentService.PARAM_OUT_MSG, -1));
            }
        }
        return outcomes;
    }

    @Test
    public void forcedPullStoresCategoriesIconsAndFollowing() throws Exception {
        fillStandIns(app);
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        // Counting images*.jpg files in the temp folder before and after shows the pull leaves no
        // downloads behind, whatever was there already.
        FilenameFilter downloads = (dir, name) -> name.startsWith("images") && name.endsWith("jpg");
        int downloadsBefore = tmp.list(downloads).length;

        assertEquals(List.of(1), pull(true));
        assertEquals(downloadsBefore, tmp.list(downloads).length);

        // Only c1 and c2 remain, with the booleans stored as 1 and 0.
        assertEquals("c1 Jokes 1 1, c2 Poems 2 1", rows(app, "SELECT key || ' ' || name || ' ' || priority || ' ' || showinapp "
                + "FROM category ORDER BY key"));
        assertEquals("c1 s1 Short 1 1, c1 s2 Long 2 0, c2 s3 Rhymes 1 1", rows(app, "SELECT id || ' ' || subcategory_id || ' ' "
                + "|| subcategory_name || ' ' || subcategory_setpriority || ' ' || subcategory_showinapp FROM subcategory ORDER BY subcategory_id"));
        byte[] icon = Files.readAllBytes(new File(CategoryPullIntentService.ROOT_DIRECTORY, "jokes.png").toPath());
        // Bytes 1 to 3 of every PNG file read PNG, so a real image was written.
        assertEquals("PNG", new String(icon, 1, 3));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(preferences.getBoolean("f1", false) && preferences.getBoolean("f2", false));
    }

    @Test
    public void refusedReadBroadcastsZero() {
        // Every read at or under /categories now ends in onCancelled, which the service reports as
        // 0.
        FirebaseDatabase.getInstance().setRefusedPath("/categories");

        assertEquals(List.of(0), pull(true));
    }

    @Test
    public void unforcedPullBroadcastsOnlyWhenCategoriesAreStored() {
        // With no stored category nothing is broadcast; once addCategory has stored one, the same
        // pull reports 1.
        assertEquals(List.of(), pull(false));

        KattaDatabaseAccess.getInstance(app).addCategory(new KattaCategory("c1", "Jokes", "none", 1, true));
        assertEquals(List.of(1), pull(false));
    }
}
