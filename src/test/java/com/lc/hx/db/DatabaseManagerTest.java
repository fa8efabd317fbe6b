/*
 * Robolectric tests that drive the local SQLite layer through DatabaseManager and its DAOs: table
 * creation, group ordering, stored sync versions, conversation unread counts, organization paths,
 * settings, the audio filter of paged messages, and the merge of a server echo into a sent
 * message. Before each test the static appContext is set to the Robolectric application, and after
 * it DatabaseManager.release() runs. Most tests save rows through one DAO and read them back
 * through another, so they also check that the DAOs agree on keys.
 */
package com.lc.hx.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lc.hx.db.dao.ConversationDao;
import com.lc.hx.db.dao.GroupDao;
import com.lc.hx.db.dao.LongSettingDao;
import com.lc.hx.db.dao.MessageRepository;
import com.lc.hx.db.dao.OrgRepository;
import com.lc.hx.db.dao.SettingDao;
import com.lc.hx.db.schema.DatabaseSchema;
import com.lc.hx.transfer.entity.HxConversation;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxSetting;
import com.lc.hx.transfer.entity.HxTxtBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Before
    public void open() {
        // Set before any test body reaches getInstance or builds a DAO, so the database is opened
        // against the Robolectric application.
        DatabaseManager.appContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void close() {
        // JUnit runs @After even when the test fails, so release always follows each test.
        DatabaseManager.release();
    }

    @Test
    public void schemaCreatesEveryTable() throws Exception {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
        // getFields returns only public fields, inherited ones included. Every one whose name ends
        // in _TABLE is read as a table name, and get(null) works only because these fields are
        // static.
        for (Field field : DatabaseSchema.class.getFields()) {
            if (!field.getName().endsWith("_TABLE")) {
                continue;
            }
            String table = (String) field.get(null);
            // Returns 1 when a table with that name exists and 0 otherwise. The table name is
            // bound as a parameter and is also the assertion message, so a failure names the
            // missing table.
            Cursor cursor = db.rawQuery("select count(1) from sqlite_master where type = 'table' and name = ?", new String[]{table});
            cursor.moveToFirst();
            assertEquals(table, 1, cursor.getInt(0));
            cursor.close();
        }
    }

    @Test
    public void chatGroupsSortByFirstLetterWithOtherNamesLast() {
        // Saved in the order Zoo, 123, Apple with ids 90101 to 90103. Neither that order nor id
        // order matches the expected Apple, Zoo, 123: letter-initial names are sorted
        // alphabetically, and the digit-initial name goes last.
        String[] names = {"Zoo", "123", "Apple"};
        for (int i = 0; i < names.length; i++) {
            HxGroup group = new HxGroup();
            group.setId(90101 + i);
            group.setGname(names[i]);
            group.setGtype(1);
            group.setStatus("A");
            new GroupDao().saveGroup(group);
        }
        List<String> listed = new ArrayList<>();
        for (HxGroup group : new GroupDao().loadChatGroups()) {
            listed.add(group.getGname());
        }
        assertEquals(Arrays.asList("Apple", "Zoo", "123"), listed);
    }

    @Test
    public void syncedVersionsOnlyMoveForward() {
        // The phone book version: no sync of the running app writes it meanwhile.
        LongSettingDao versions = new LongSettingDao();
        // -1 is returned before any version is stored. After that, storing 10 over 12 leaves 12,
        // and storing 15 moves it up to 15.
        assertEquals(-1, versions.getPhonebookVersion());
        versions.setPhonebookVersion(12);
        versions.setPhonebookVersion(10);
        assertEquals(12, versions.getPhonebookVersion());
        versions.setPhonebookVersion(15);
        assertEquals(15, versions.getPhonebookVersion());
    }

    @Test
    public void conversationCountsMessagesUntilRead() {
        HxGroup group = new HxGroup();
        group.setId(90007);
        group.setGname("Team");
        group.setGtype(1);
        group.setStatus("A");
        new GroupDao().saveGroup(group);

        ConversationDao conversations = new ConversationDao();
        // Read first because other rows may already count, so the check below compares the
        // difference rather than an absolute number.
        int unreadBefore = conversations.countMessages();
        conversations.updateLastMessage("90007", "first", "20260101120000");
        conversations.updateLastMessage("90007", "second", "20260101120100");
        // The extra false makes this update the last text without adding an unread, so the trace
        // is 1, 2, still 2, with "mine" shown last.
        conversations.updateLastMessage("90007", "mine", "20260101120200", false);

        // If no conversation has group id 90007, team stays null and team.getName() throws, which
        // fails the test.
        HxConversation team = null;
        for (HxConversation c : conversations.listConversations()) {
            if ("90007".equals(c.getGroupId())) {
                team = c;
            }
        }
        // The conversation takes its name from the group saved above under the same id, 90007.
        assertEquals("Team", team.getName());
        assertEquals("mine", team.getLastShowText());
        assertEquals(2, team.getLastWDCount());
        assertEquals(unreadBefore + 2, conversations.countMessages());

        conversations.setConversationRead("90007", true);
        assertEquals(0, conversations.countUnread("90007"));
    }

    @Test
    public void anOrganizationsPathListsEachOfItsAncestors() {
        // oidspath holds the ids above the organization, from the enterprise down.
        String[][] orgs = {{"91001", "Firm", ""}, {"91002", "Sales", "91001"}, {"91003", "North", "91001,91002"}};
        // Each row is id, name and orglevels: Firm has no ancestors, and North lists Firm then
        // Sales.
        OrgRepository repository = new OrgRepository();
        for (String[] row : orgs) {
            HxOrg org = new HxOrg();
            org.setId(Long.parseLong(row[0]));
            org.setOrgname(row[1]);
            org.setOrglevels(row[2]);
            org.setOrgtype("D");
            repository.saveOrg(org);
        }
        List<String> path = new ArrayList<>();
        // Looking up North alone yields its ancestors from its orglevels, followed by North
        // itself, in top-down order.
        for (HxOrg org : repository.getOrgsByIds("91003")) {
            path.add(org.getOrgname());
        }
        assertEquals(Arrays.asList("Firm", "Sales", "North"), path);
    }

    @Test
    public void savedSettingComesBackByItsKey() {
        HxSetting setting = new HxSetting();
        setting.setId(3);
        setting.setSbig("friend");
        setting.setSsmall("42");
        setting.setSinfo("{\"star\":1}");
        setting.setStatus("A");
        SettingDao settings = new SettingDao();
        // Stored under sbig "friend" and ssmall "42". findFriendByKey looks it up by the ssmall
        // value.
        settings.saveSetting(setting);
        assertEquals("{\"star\":1}", settings.findFriendByKey("42").getSinfo());

        // Saved again with the same id 3 and status "D", so the row is replaced and the lookup
        // then finds nothing.
        setting.setStatus("D");
        settings.saveSetting(setting);
        assertNull(settings.findFriendByKey("42"));
    }

    @Test
    public void theAudioFilterListsWavAndAmrRecordings() {
        MessageRepository repo = new MessageRepository();
        // "site.war" differs from "wav" by one letter and must not match, so the filter goes by
        // the exact extension.
        for (String name : new String[]{"memo.wav", "site.war", "call.amr"}) {
            HxMessage file = HxMessage.createFileMsg();
            file.setSender("1");
            file.setReceipt("90008");
            ((HxFileBody) file.getMessageBody()).setTxt(name);
            repo.saveMessage(file);
        }
        List<String> audio = new ArrayList<>();
        // sort 1 is by file name, filter 3 is audio
        for (HxMessage m : new ConversationDao().listMessagesPaged("90008", 1, 3, Integer.MAX_VALUE, 10)) {
            audio.add(((HxFileBody) m.getMessageBody()).getTxt());
        }
        assertEquals(Arrays.asList("call.amr", "memo.wav"), audio);
    }

    @Test
    public void ownMessageKeepsItsContentWhenTheServerEchoesIt() {
        HxMessage sent = HxMessage.createTxtMsg();
        sent.setSender("1");
        sent.setReceipt("90007");
        ((HxTxtBody) sent.getMessageBody()).setTxt("local");
        MessageRepository repo = new MessageRepository();
        // The first save of a new message returns 1. Saving it again after a state change returns
        // 0, which means the existing row was updated.
        assertEquals(1, repo.saveMessage(sent));
        sent.setState("2");
        assertEquals(0, repo.saveMessage(sent));

        // The echo carries the sid of the sent message plus a server umid. saveMsg returns 0
        // because it matches the stored row instead of adding one, and the lookup by umid then
        // shows the local state "2" and text "local" kept over the echo's "server".
        HxMsg echo = new HxMsg();
        echo.setSid(sent.getSid());
        echo.setUmid(990007);
        echo.setMtp("5010");
        echo.setToid("90007");
        echo.setFid("1");
        echo.setMinfo("{\"txt\":\"server\"}");
        assertEquals(0, repo.saveMsg(echo));

        HxMessage stored = new ConversationDao().findByUmid(990007);
        assertEquals(sent.getSid(), stored.getSid());
        assertEquals("2", stored.getState());
        assertEquals("local", ((HxTxtBody) stored.getMessageBody()).getTxt());
    }
}
