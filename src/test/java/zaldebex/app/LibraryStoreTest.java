/*
 * Checks AskDBA4M's library store with one slug, saved twice and then deleted.
 */
package zaldebex.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zaldebex.app.consts_a4m.AskDBA4M;

@RunWith(RobolectricTestRunner.class)
public class LibraryStoreTest {

    @Test
    public void savedTwiceIsFoundThenRemovedByOneDelete() {
        AskDBA4M db = new AskDBA4M(RuntimeEnvironment.getApplication());
        String slug = "/movie/watch-the-iron-coast";
        assertFalse(db.isExisted(slug));
        assertTrue(db.Save(slug, "https://p/1.png", "The Iron Coast", "2019", "7.2", "118m"));
        // Save returns true again for a slug already saved.
        assertTrue(db.Save(slug, "https://p/1.png", "The Iron Coast", "2019", "7.2", "118m"));
        assertTrue(db.isExisted(slug));
        assertFalse(db.isExisted("/movie/watch-low-tide"));

        // After one Delete, isExisted is false, so the repeated save leaves nothing behind, and a
        // second Delete reports false.
        assertTrue(db.Delete(slug));
        assertFalse(db.isExisted(slug));
        assertFalse(db.Delete(slug));
    }
}
