/*
 * Tests OrmDbUtils on Robolectric's SQLite using an entity whose fields all become columns except
 * the one marked Transient. Each test opens its own database file, so rows never carry over
 * between tests. The first test saves, filters, orders, updates, deletes and replaces rows, then
 * writes to a table named in the call and checks the index made for it. The second checks that an
 * equals-null condition matches rows with a null text. The third checks that reopening a file at a
 * higher version passes both versions to the upgrade listener.
 */
package nd.sdp.android.im.core.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import nd.sdp.android.im.core.orm.frame.OrmDbUtils;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.core.orm.frame.sqlite.SqlSelectorBuilder;
import nd.sdp.android.im.core.orm.frame.sqlite.WhereBuilder;

/**
 * The ORM as the IM UI's own databases use it: plain entities (every field a column, an "id" that
 * counts up), a table name given per call, selection, deletion, replacement and the upgrade call.
 */
@RunWith(RobolectricTestRunner.class)
public class OrmDbUtilsTest {

    /**
     * Both %s take the table name, as the check at the end of the first test shows: table
     * uu_replies gets index_uu_replies.
     */
    @Table(execAfterTableCreated = "create index index_%s on %s (text)")
    static class Reply {
        int id;
        String text;
        int order;
        boolean fixed;
        @Transient
        String shown = "not stored";

        Reply() {
        }

        Reply(String text, int order) {
            this.text = text;
            this.order = order;
        }
    }

    @Test
    public void entitiesSavedFoundDeletedAndReplaced() throws Exception {
        OrmDbUtils db = OrmDbUtils.create(RuntimeEnvironment.getApplication(), "replies.db", 1, null);
        Reply first = new Reply("On my way", 2);
        db.saveOrUpdate(first);
        db.saveAll(Arrays.asList(new Reply("Later", 1), new Reply("Thanks", 3)));
        // first is saved before the other two, so it gets id 1, and the update below finds it by
        // that id.
        assertEquals(1, first.id);

        // The orders are 2, 1 and 3, so "Later" with order 1 comes first.
        List<Reply> ordered = db.findAll(SqlSelectorBuilder.from(Reply.class).orderBy("order"));
        assertEquals("Later", ordered.get(0).text);
        // Both texts are in the list, but only "Thanks" (order 3) passes order > 1, because
        // "Later" has order 1.
        List<Reply> some = db.findAll(SqlSelectorBuilder.from(Reply.class)
                .where(WhereBuilder.create("text", "in", new String[]{"Later", "Thanks"}).and("order", ">", 1)));
        assertEquals(1, some.size());
        assertEquals("Thanks", some.get(0).text);

        first.text = "On my way!";
        // first already has an id, so this updates row 1 instead of adding a fourth row; after
        // "Later" is deleted, two rows are left.
        db.saveOrUpdate(first);
        assertEquals("On my way!", ((Reply) db.findFirst(SqlSelectorBuilder.from(Reply.class).where("id", "=", 1))).text);
        db.delete(Reply.class, WhereBuilder.create("text", "=", "Later"));
        assertEquals(2, db.findAll(SqlSelectorBuilder.from(Reply.class)).size());

        // Afterwards the table holds only the list given here, so three-minus-one rows become one.
        db.replace(Reply.class, Arrays.asList(new Reply("Only one", 0)));
        assertEquals(1, db.findAll(SqlSelectorBuilder.from(Reply.class)).size());
        db.saveOrUpdateAll(Arrays.asList(new Reply("Elsewhere", 0)), "uu_replies");
        assertEquals("Elsewhere", ((Reply) db.findAll(SqlSelectorBuilder.from(Reply.class), "uu_replies").get(0)).text);
        Cursor index = db.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='index' AND tbl_name=?",
                new String[]{"uu_replies"});
        assertTrue(index.moveToFirst());
        assertEquals("index_uu_replies", index.getString(0));
        index.close();
    }

    @Test
    public void deletingTheRepliesWithNoTextKeepsTheOthers() throws Exception {
        OrmDbUtils db = OrmDbUtils.create(RuntimeEnvironment.getApplication(), "blanks.db", 1, null);
        db.saveAll(Arrays.asList(new Reply(null, 1), new Reply("Thanks", 2)));
        // A plain SQL "text = NULL" never matches, so this assertion needs the builder to match
        // rows whose text is null.
        assertEquals(1, db.findAll(SqlSelectorBuilder.from(Reply.class).where("text", "=", null)).size());
        db.delete(Reply.class, WhereBuilder.create("text", "=", null));
        List<Reply> left = db.findAll(SqlSelectorBuilder.from(Reply.class));
        assertEquals(1, left.size());
        assertEquals("Thanks", left.get(0).text);
    }

    @Test
    public void newVersionCallsTheUpgradeListenerWithTheOldOne() throws Exception {
        // Closing the file at version 1 is what makes the reopen below find an older version on
        // disk.
        OrmDbUtils.create(RuntimeEnvironment.getApplication(), "versions.db", 1, null).close();
        // An array lets the anonymous listener store both values for the assertions.
        final int[] upgrade = new int[2];
        OrmDbUtils.create(RuntimeEnvironment.getApplication(), "versions.db", 2, new OrmDbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(OrmDbUtils db, int oldVersion, int newVersion) {
                upgrade[0] = oldVersion;
                upgrade[1] = newVersion;
            }
        });
        assertEquals(1, upgrade[0]);
        assertEquals(2, upgrade[1]);
    }
}
