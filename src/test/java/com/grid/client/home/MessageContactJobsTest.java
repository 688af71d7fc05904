/*
 * Tests the messages tab and the contact list under Robolectric. message builds seed records that
 * seedWith adds to the messages table. One test opens a message's detail, downloads its attachment
 * and reads the saved file back. Another pages through the list and filters it by kind, and a
 * third lists contacts from the mine tab and dials one once a SIM serial is present.
 */
package com.grid.client.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.grid.client.R;
import com.grid.client.ui.MainActivity;
import com.grid.client.ui.MsgDetailActivity;
import com.grid.client.ui.common.ContactListActivity;
import com.grid.client.ui.fragment.MineFragment;
import com.grid.client.ui.fragment.MsgFragment;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab and a message's attachment; contacts and dialing one. */
public class MessageContactJobsTest extends HomeTest {

    /**
     * Builds one seed record as JSON; for example, message(1100, 2) gives id "1100", a title
     * ending in 1100, fire_message 2 and a create time 9 days before now through the seed's date
     * token.
     */
    static String message(int id, int kind) {
        return "{\"id\":\"" + id + "\",\"fire_message\":" + kind + ",\"dimension\":1,\"title\":\"通知" + id + "\",\"msg\":\"内容\","
                + "\"sender_name\":\"系统\",\"create_time\":\"@now-9d\",\"target_roles\":[],\"file_id\":\"\"}";
    }

    @Test
    public void messageDetailDownloadsAndOpensItsAttachment() throws Exception {
        grantAll();
        MainActivity main = launch(loginAs("xiaowangge"));
        View tab = fragment(main, MsgFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.rlv_msg_list);
        // The plain seed holds three messages for this login.
        waitUntil(() -> itemCount(list) == 3);
        assertEquals("系统升级提示", text(row(list, 0), R.id.tv_title));
        row(list, 0).performClick();                          // a system message has no detail
        assertNull(shadowOf(main).getNextStartedActivity());
        // The third row has a detail screen and an attachment.
        row(list, 2).performClick();
        MsgDetailActivity detail = launch(nextStarted());
        String content = text(detail.getWindow().getDecorView(), R.id.tv_content);
        assertTrue(content, content.contains("发布人：蜀山区大队") && content.contains("大网格员,中网格员,小网格员:"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_show_file).getVisibility());

        click(detail, R.id.btn_show_file);
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        // The toast carries the saved path after its prefix, which is stripped so the file can be
        // read back from disk.
        String saved = ShadowToast.getTextOfLatestToast().replace("文件已经存储到", "");
        assertTrue(saved.endsWith("/检查要求.txt"));
        assertEquals("夏季消防检查要求：检查疏散通道、灭火器、应急照明。",
                new String(Files.readAllBytes(new File(saved).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void messagesFilterByKindAndPageTenAtATime() {
        String[] more = new String[9];
        for (int i = 0; i < more.length; i++) more[i] = message(1100 + i, 2);
        // Nine extra messages plus the seed's three make 12: the first page shows 10, one scroll
        // loads the other 2, and a further scroll has nothing left.
        seedWith("messages", more);
        MainActivity main = launch(loginAs("xiaowangge"));
        View tab = fragment(main, MsgFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.rlv_msg_list);
        waitUntil(() -> itemCount(list) == 10);
        // Scrolling by 100000 px reaches the bottom and so triggers the next page.
        list.scrollBy(0, 100000);
        waitUntil(() -> itemCount(list) == 12);
        list.scrollBy(0, 100000);
        waitUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));

        // Choosing row 0 of the range filter and confirming leaves two messages.
        row(tab.findViewById(R.id.rlv_range), 0).performClick();   // 通知
        tab.findViewById(R.id.btn_sure).performClick();
        waitUntil(() -> itemCount(list) == 2);
        assertEquals("消防宣传月活动安排", text(row(list, 0), R.id.tv_title));
    }

    @Test
    public void contactsListMyGridsPeopleAndDialOne() {
        grantAll();
        MainActivity main = launch(loginAs("xiaowangge"));
        fragment(main, MineFragment.class).getView().findViewById(R.id.iv_friend).performClick();
        ContactListActivity contacts = launch(nextStarted());
        RecyclerView list = contacts.findViewById(R.id.rv_list);
        // The list holds seven people from the user's grids.
        waitUntil(() -> itemCount(list) == 7);
        assertEquals("王总队", text(row(list, 0), R.id.real_name));
        assertEquals("安监员", text(row(list, 4), R.id.icon));

        row(list, 0).findViewById(R.id.call).performClick();       // no SIM card
        assertEquals("没有检测到sim卡", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(contacts).getNextStartedActivity());
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // With a SIM serial set, the same button now starts an ACTION_CALL to the contact's
        // number.
        shadowOf(tm).setSimSerialNumber("89860000000000000001");
        row(list, 0).findViewById(R.id.call).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }
}
