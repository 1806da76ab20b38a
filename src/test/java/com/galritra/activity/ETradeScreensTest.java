/*
 * Opens screens that sit deep in the app directly, with the intent extras their callers send,
 * answers their requests from the server, and asserts what they show and what they start or post
 * next. Several tests re-answer a path between steps, relying on a later answer for the same path
 * to serve the next request, since each tap asks the same path again. Rows and texts are read
 * through the base helpers once waitUntil has let the answers reach the main looper. Local state,
 * such as the user table or the saved login, is prepared before the activity is built.
 */
package com.galritra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.channel.ChannelActivity;
import com.galritra.activity.channel.ChannelShopDetailActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.activity.cominfo.ComCategoryLV4Activity;
import com.galritra.activity.exhibition.TrendsDetailActivity;
import com.galritra.db.DBHelper;
import com.galritra.db.UserTable;
import com.galritra.entity.home.Hall;
import com.galritra.hall.ApplyTrialActivity;
import com.galritra.hall.HallDetailActivity;
import com.galritra.service.SignedInChat;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** E-trade screens reached from their start: the category picker's third level, a channel shop's chat, a hall's info page and its circle, a comment on a post. */
@RunWith(RobolectricTestRunner.class)
public class ETradeScreensTest extends ETradeTestBase {
    /**
     * A single path serves every level of the category tree, so each step re-answers it before the
     * tap that asks for the next level.
     */
    private static final String TREE = "/Service/GetItemTopTypeListByNew";

    @Test
    public void theCategoryPickerShowsTheThirdLevelOfTheChosenSecond() throws Exception {
        // The first answer holds one top-level type, so the first list settles at one item.
        server.answer(MAIN, TREE, ok("[{\"TypeID\":\"1\",\"TypeName\":\"Textile\",\"Level\":1,\"ParentID\":\"0\"}]"));
        // AddInfoActivity and the certification open it with a plain intent.
        ComCategoryLV4Activity a = Robolectric.buildActivity(ComCategoryLV4Activity.class).setup().get();
        ListView lv1 = a.findViewById(R.id.list_lv1);
        waitUntil(() -> lv1.getAdapter().getCount() == 1);
        // The second-level answer is set before the click so that the request the click sends
        // receives it.
        server.answer(MAIN, TREE, ok("[{\"TypeID\":\"11\",\"TypeName\":\"Yarn\",\"Level\":2,\"ParentID\":\"1\"}]"));
        shadowOf(lv1).performItemClick(0);
        ListView lv2 = a.findViewById(R.id.first_list);
        waitUntil(() -> lv2.getAdapter().getCount() == 2);   // the check-all header and Yarn
        // Levels 3 and 4 arrive in one answer. Raw silk's ParentID points at Silk yarn, which
        // gives one group with one child in the expandable list.
        server.answer(MAIN, TREE, ok("[{\"TypeID\":\"111\",\"TypeName\":\"Silk yarn\",\"Level\":3,\"ParentID\":\"11\"},"
                + "{\"TypeID\":\"1111\",\"TypeName\":\"Raw silk\",\"Level\":4,\"ParentID\":\"111\"}]"));
        // Position 1 skips the check-all header at position 0 and picks Yarn.
        shadowOf(lv2).performItemClick(1);
        ExpandableListView groups = a.findViewById(R.id.two_three_exlist);
        waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
        // The group and child views are built straight from the expandable adapter, with no layout
        // pass needed.
        View group = groups.getExpandableListAdapter().getGroupView(0, true, null, groups);
        assertEquals("Silk yarn", text(group, R.id.com_car_item_text));
        View child = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        assertEquals("Raw silk", text(child, R.id.com_car_item_text));
    }

    @Test
    public void aChannelShopsChatButtonOpensTheChatWithItsKeeper() throws Exception {
        // The shop's Uid 99 is the keeper the chat must address.
        server.answer(MAIN, "/Channel/GetChannelShopDetail", ok("{\"ID\":\"5\",\"Name\":\"Silk road\",\"Uid\":\"99\",\"BannerImg\":\"http://img.market.example/a.png\","
                + "\"ShowSalesVolume\":\"0.00\",\"Currency\":\"$\",\"Tel\":\"123\","
                + "\"Supplier\":{\"SupplierCount\":0,\"SupplierList\":[]},\"Dynamic\":{\"DynamicCount\":0,\"DynamicList\":[]}}"));
        // A local user with uid 99, matching the shop's Uid, is stored before the shop screen
        // opens.
        new UserTable(DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()).insert(SignedInChat.user("99", "ann"), 0);
        // A circle's shop row opens the shop with its id.
        ChannelShopDetailActivity a = Robolectric.buildActivity(ChannelShopDetailActivity.class, new Intent().putExtra("shop_id", "5")).setup().get();
        View chat = a.findViewById(R.id.contact_avatar_layout);
        // The chat layout stays hidden until the shop detail has been handled.
        waitUntil(() -> chat.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.chat), text(chat, R.id.contact_avatar));
        chat.findViewById(R.id.contact_avatar).performClick();
        // The chat intent appears only after further asynchronous work. peek leaves it in place
        // while polling, and get then takes it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), next.getComponent().getClassName());
        // The Login passed as data must carry the shop keeper's uid, 99.
        assertEquals("99", ((com.galritra.entity.Login) next.getSerializableExtra("data")).uid);
    }

    @Test
    public void aHallsInfoListsItsCategoriesAndKeepersAndItsCircleOffersTheTrial() throws Exception {
        server.answer(MAIN, "/HallAbout/GetHallInfo", ok("{\"HallID\":501,\"HallType\":0,\"HallName\":\"Silk Hall\",\"IsHaveChannel\":1,\"CommentList\":[],"
                + "\"MainCategroyList\":[{\"Name\":\"Silk\",\"CID\":3}],\"AccountList\":[{\"UserName\":\"Ann\"}]}"));
        // A hall row opens the detail with the hall's id.
        HallDetailActivity hall = Robolectric.buildActivity(HallDetailActivity.class, new Intent().putExtra("hall_id", 501L)).setup().get();
        // The categories list and its adapter exist only after the hall answer is handled, so both
        // are null-checked.
        waitUntil(() -> hall.findViewById(R.id.rv_categories) != null
                && ((RecyclerView) hall.findViewById(R.id.rv_categories)).getAdapter() != null);
        // row works on any RecyclerView, so the categories and administrators lists are each laid
        // out and read at position 0.
        assertEquals("Silk", text(row(hall.findViewById(R.id.rv_categories), 0), R.id.size_item_t));
        assertEquals("Ann", text(row(hall.findViewById(R.id.rv_administrators), 0), R.id.tv_administrator_name));

        hall.findViewById(R.id.tv_channel_circle).performClick();
        Intent circle = shadowOf(hall).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), circle.getComponent().getClassName());
        // answer returns the server so calls can chain. Circle info and the shop list are both
        // answered before the circle screen is built.
        server.answer(MAIN, "/Channel/GetChannelCircleInfoByHallID", ok("{\"ID\":9,\"Name\":\"Silk circle\",\"Country\":\"China\",\"IsSale\":0}"))
                .answer(MAIN, "/Channel/GetChannelShopList", ok("[]"));
        // The circle is built from the very intent the hall started, so the hall id 501 reaches
        // its request body through that intent.
        ChannelActivity a = Robolectric.buildActivity(ChannelActivity.class, circle).setup().get();
        TextView trial = a.findViewById(R.id.contact_avatar);
        waitUntil(() -> trial.getVisibility() == View.VISIBLE);
        // The trial button sits under the list, not in its header row.
        assertSame(a.findViewById(R.id.multistateview).getParent(), trial.getParent());
        assertEquals(a.getString(R.string.apply_trial), trial.getText().toString());
        trial.performClick();
        Intent apply = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyTrialActivity.class.getName(), apply.getComponent().getClassName());
        // The trial screen receives a Hall whose channelShopID is the circle's ID, 9.
        assertEquals(9, ((Hall) apply.getSerializableExtra("hall")).channelShopID);
        assertTrue(server.requestsTo(MAIN, "/Channel/GetChannelCircleInfoByHallID").get(0).body.contains("501"));
    }

    @Test
    public void aCommentOnAPostCanOnlyBeSentWithText() throws Exception {
        // The save path is answered up front so that the comment request sent later gets a reply.
        server.answer(MAIN, "/BussinessAbout/GetDynamicDetailByID", ok("{\"DynamicID\":8,\"UserName\":\"Ann\",\"CountryCode\":\"China\",\"DynamicContent\":\"New silk\","
                + "\"LikesCount\":0,\"TalkingCount\":0,\"LikesInfoList\":[],\"TalkInfoList\":[]}"))
                .answer(MAIN, "/BussinessAbout/SaveTalkingDynamic", ok("{\"DynamicID\":8}"));
        // A post of the trends list opens its detail with the post's id.
        TrendsDetailActivity a = Robolectric.buildActivity(TrendsDetailActivity.class, new Intent().putExtra("did", "8")).setup().get();
        RecyclerView list = ((PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // The comment button belongs to the post row at position 0, so the row is laid out before
        // the button is clicked.
        row(list, 0).findViewById(R.id.trends_item_ping_btn).performClick();
        // The comment box is whichever dialog opened last.
        Dialog comment = ShadowDialog.getLatestDialog();
        View send = comment.findViewById(R.id.chat_box_dlg_send);
        // The send button starts disabled while the text box is empty.
        assertFalse(send.isEnabled());
        ((EditText) comment.findViewById(R.id.chat_box_dlg_edit)).setText("Fine weave");
        // Once text is entered, the same send view triggers the save request.
        send.performClick();
        waitUntil(() -> !server.requestsTo(MAIN, "/BussinessAbout/SaveTalkingDynamic").isEmpty());
        String body = server.requestsTo(MAIN, "/BussinessAbout/SaveTalkingDynamic").get(0).body;
        // The comment text is URL-encoded, so its space becomes %20. The body is passed as the
        // failure message so a failed run shows what was sent.
        assertTrue(body, body.contains("DynamicID=8") && body.contains("Content=Fine%20weave"));
    }
}
