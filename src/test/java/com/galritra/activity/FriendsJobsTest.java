/*
 * Drives the friend screens in Robolectric, against the fake `server` this class inherits: the
 * friend search's country picker, the address-book invite, a seller's product grid and the
 * OConnect activity detail. Each test registers canned answers first, because the screens send
 * their requests as soon as they start. It then starts the activity and uses `waitFor` on a
 * visible sign that the background load has finished. Only after that does it check the views and
 * the bodies the screen posted. A path that has no answer registered is checked with
 * `requestsTo(...).isEmpty()` to prove the screen never called it.
 */
package com.galritra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.oconnect.OconnectReccommod;
import com.galritra.activity.oconnect.ShowOconnectActivitiesDetail;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.util.GzipHelper;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends: the friend search's country, inviting the address book, a seller's products and an OConnect activity. */
public class FriendsJobsTest extends AccountTestBase {

    @Test
    public void searchFriendShowsTheFlagOfTheChosenCountry() {
        O2OSearchFriendActivity activity = start(O2OSearchFriendActivity.class);
        activity.findViewById(R.id.country_layout).performClick();
        // The click should start the country list and not change anything yet. The expected "14"
        // extra is the same value that `LoginRegistTest` passes when it opens
        // `CountryListActivity` on its own.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(CountryListActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("14", asked.getStringExtra("intent"));
        // This hands the picker's result back as if the user tapped Kenya. The flag is then
        // checked against the resource id that `helper.getImage` maps that name to.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("country", "Kenya"));
        int flag = GalritraCenter.getInstance().helper.getImage("Kenya");
        // A zero id would pass the next assert trivially if both sides were zero, so this asserts
        // first that the mapping exists.
        assertTrue(flag != 0);
        ImageView shown = activity.findViewById(R.id.country_flag);
        assertEquals(flag, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void inviteUploadsTheAddressBookAndTextsTheChosenNumbers() throws Exception {
        // Both permissions are granted here. `inviteWithoutContactsPermissionCloses` starts the
        // same screen without them and expects it to close.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // The rows copy the contacts data table's layout: one name row and one phone row per raw
        // contact, joined by `RAW_CONTACT_ID`. The column order of the projection does not matter,
        // because the provider below ignores it.
        MatrixCursor book = new MatrixCursor(new String[] {ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DATA1, ContactsContract.CommonDataKinds.Phone.DATA2});
        book.addRow(new Object[] {"1", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Zed", null});
        book.addRow(new Object[] {"1", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "222", "2"});
        book.addRow(new Object[] {"2", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Amy", null});
        book.addRow(new Object[] {"2", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "111", "2"});
        // This replaces the contacts authority for the whole test. Every query returns the same
        // cursor, whatever URI, projection or selection the screen asks for.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new android.content.ContentProvider() {
            public boolean onCreate() { return true; }
            public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return book; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, android.content.ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
        });
        String users = "{\"UserList\":[{\"RealName\":\"Zed\",\"Mobile\":\"222\",\"UserType\":0},{\"RealName\":\"Amy\",\"Mobile\":\"111\",\"UserType\":0}]}";
        // The server's data field is the gzip-encoded user list. Line breaks are stripped from the
        // encoded text because JSON does not allow raw newlines inside a string literal.
        server.answer("api.chat.example", "/Chart-api/", "{\"state\":{\"code\":0},\"data\":\"" + GzipHelper.compress(users).replace("\n", "") + "\"}");

        InviteFriendActivity activity = start(InviteFriendActivity.class);
        // The sidebar index becomes visible only once the address book has been read and the
        // upload has answered, so it serves as the load-finished signal.
        waitFor(() -> activity.findViewById(R.id.sidrbar).getVisibility() == View.VISIBLE);
        // The upload is a form field named `content`. Its value is URL-encoded, and under that it
        // is gzip-encoded, so the two steps are reversed in that order.
        String sent = URLDecoder.decode(server.requestsTo("api.chat.example", "/Chart-api/").get(0).body.substring("content=".length()), "UTF-8");
        String book2 = GzipHelper.decompressForGzip(sent);
        // These checks show that the upload carries the account id and both contacts. Zed's number
        // 222 must be present even though Amy is the name checked. The whole body is the failure
        // message so a mismatch shows what was sent.
        assertTrue(book2, book2.contains("\"userid\":\"7\"") && book2.contains("\"realname\":\"Amy\"") && book2.contains("\"mobile\":\"222\""));

        ListView list = activity.findViewById(R.id.lianxiren);
        // The cursor lists Zed first, but the adapter's first row after the headers is Amy, so the
        // list is sorted by name. Rows are asked for at the header count because a `ListView`'s
        // adapter positions include its header views.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Amy", ((TextView) first.findViewById(R.id.username)).getText().toString());
        ((CheckBox) first.findViewById(R.id.invite_check)).setChecked(true);
        // The checkbox listener posts its update to the main looper. Idling runs that update
        // before the button label is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.friends_nums, "1"), ((TextView) activity.findViewById(R.id.submitButton)).getText().toString());
        activity.findViewById(R.id.submitButton).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Only the checked contact is texted. The SMS URI carries Amy's 111, not Zed's 222.
        assertEquals(Uri.parse("smsto:111"), sms.getData());
        assertTrue(sms.getStringExtra("sms_body").contains("http://invite.example/parter"));
        ((EditText) activity.findViewById(R.id.search_text)).setText("Ze");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        View only = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Zed", ((TextView) only.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void sellerRecommendationsShowTheProductsAndOpenOne() throws Exception {
        server.answer(MAIN, "/Service/GetProductInfoList", ok("[{\"ProductID\":\"31\",\"ProductName\":\"Kettle\","
                + "\"MinSalePrice\":2.0,\"MaxSalePrice\":3.0,\"Currency\":\"$\",\"ProductFirstBatchNum\":10}]"));
        OconnectReccommod activity = start(OconnectReccommod.class,
                new Intent(RuntimeEnvironment.getApplication(), OconnectReccommod.class).putExtra("id", "12"));
        RecyclerView grid = ((PullToRefreshRecycleView) activity.findViewById(R.id.pull_list)).getRefreshableView();
        // This waits on the adapter count rather than on the request, because the grid fills only
        // after the answer has been parsed.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertTrue(posted("/Service/GetProductInfoList").contains("hallID=12"));
        View cell = ETradeTestBase.row(grid, 0);
        assertEquals("Kettle", ((TextView) cell.findViewById(R.id.o2o_product_context_tv)).getText().toString());
        // The MOQ label is built from `ProductFirstBatchNum` (10). It is not built from either
        // sale price.
        assertEquals("MOQ:10", ((TextView) cell.findViewById(R.id.o2o_product_moq_tv)).getText().toString());
        cell.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("productID"));
    }

    @Test
    public void oconnectActivityShowsDetailAndCommentsAndTakesALikeAndAComment() throws Exception {
        // `IsPraise` "0" means the account has not liked the activity yet, so the first tap sends
        // a like. The next test uses "1" and expects no request.
        server.answer(MAIN, "/Service/GetOpartyDetail", ok("{\"PartyDes\":\"<p>Fair</p>\",\"IsPraise\":\"0\",\"PraiseCount\":\"3\","
                + "\"ShareContent\":\"Come\",\"PartyRoomCode\":\"r1\",\"IsCanSign\":\"1\"}"));
        server.answer(MAIN, "/Service/GetPartyCommentPageList", ok("[{\"UserID\":\"9\",\"FaceImage\":\"\",\"UserName\":\"ann\","
                + "\"CommentTime\":\"today\",\"CommentContent\":\"Nice\",\"AuthStatus\":\"1\"}]"));
        server.answer(MAIN, "/Service/PartyPraise", ok("{\"PraiseCount\":\"4\"}"));
        server.answer(MAIN, "/Service/AddPartyComment", ok("null"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowOconnectActivitiesDetail.class)
                .putExtra("PID", "66").putExtra("title", "Spring fair").putExtra("num", "20");
        ShowOconnectActivitiesDetail activity = start(ShowOconnectActivitiesDetail.class, intent);
        TextView likes = activity.findViewById(R.id.oconnect_act_det_zan);
        ListView comments = activity.findViewById(R.id.oconnect_act_det_lv);
        // The detail and the comment list load independently, so both are waited for before either
        // is read.
        waitFor(() -> "3".equals(likes.getText().toString()) && comments.getAdapter().getCount() == 1);
        assertEquals("Spring fair", ((TextView) activity.findViewById(R.id.oconnect_act_det_open_title)).getText().toString());
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("Nice", ((TextView) row.findViewById(R.id.oconnect_act_det_avatar_text)).getText().toString());

        likes.performClick();
        waitFor(() -> "4".equals(likes.getText().toString()));
        // The count on screen comes from the `PartyPraise` answer (4) and is not a local increment
        // of 3.
        assertTrue(posted("/Service/PartyPraise").contains("OperType=1"));

        activity.findViewById(R.id.oconnect_act_det_pl).performClick();
        EditText box = activity.findViewById(R.id.oconnect_act_det_bottom_et);
        box.setText("See you");
        activity.findViewById(R.id.oconnect_act_det_bottom_send).performClick();
        // A successful comment triggers two things: the first comment page is fetched again
        // (request number 2), and the input box is cleared. Waiting for both avoids reading either
        // too early.
        waitFor(() -> server.requestsTo(MAIN, "/Service/GetPartyCommentPageList").size() == 2 && box.getText().length() == 0);
        // Form encoding turns the space into '+'.
        assertTrue(posted("/Service/AddPartyComment").contains("Content=See+you"));
        assertTrue(server.requestsTo(MAIN, "/Service/GetPartyCommentPageList").get(1).body.contains("PageIndex=1"));
        // The server still answers with the single comment, so after the reload the list holds one
        // row, not two.
        waitFor(() -> comments.getAdapter().getCount() == 1);
    }

    @Test
    public void oconnectRefusalsAndAClosedSignUpChangeNothing() throws Exception {
        // This state has the activity already liked (`IsPraise` "1") and sign-up closed
        // (`IsCanSign` "0").
        server.answer(MAIN, "/Service/GetOpartyDetail", ok("{\"PartyDes\":\"x\",\"IsPraise\":\"1\",\"PraiseCount\":\"3\","
                + "\"ShareContent\":\"Come\",\"PartyRoomCode\":\"r1\",\"IsCanSign\":\"0\"}"));
        server.answer(MAIN, "/Service/GetPartyCommentPageList", ok("[]"));
        server.answer(MAIN, "/Service/AddPartyComment", failed("Comment too short"));
        ShowOconnectActivitiesDetail activity = start(ShowOconnectActivitiesDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowOconnectActivitiesDetail.class).putExtra("PID", "66"));
        TextView likes = activity.findViewById(R.id.oconnect_act_det_zan);
        // The test waits for the detail and the first comment page so that the later taps act on a
        // loaded screen.
        waitFor(() -> "3".equals(likes.getText().toString()) && server.requestsTo(MAIN, "/Service/GetPartyCommentPageList").size() == 1);
        activity.findViewById(R.id.oconnect_act_det_open_btn).performClick();
        activity.findViewById(R.id.oconnect_act_det_pl).performClick();
        EditText box = activity.findViewById(R.id.oconnect_act_det_bottom_et);
        box.setText("ok");
        activity.findViewById(R.id.oconnect_act_det_bottom_send).performClick();
        // A refused comment shows the server's message as a toast. It keeps the typed text and
        // does not reload the comments, as the next three asserts check.
        waitFor(() -> "Comment too short".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("ok", box.getText().toString());
        assertTrue(server.requestsTo(MAIN, "/Service/PartySign").isEmpty());
        assertEquals(1, server.requestsTo(MAIN, "/Service/GetPartyCommentPageList").size());
    }

    @Test
    public void whenTheDetailFailsTheLikeTheShareAndTheSignUpDoNothing() throws Exception {
        // With the detail refused, the screen has no like state, share text or room code to act
        // on.
        server.answer(MAIN, "/Service/GetOpartyDetail", failed("Gone"));
        server.answer(MAIN, "/Service/GetPartyCommentPageList", ok("[]"));
        ShowOconnectActivitiesDetail activity = start(ShowOconnectActivitiesDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowOconnectActivitiesDetail.class).putExtra("PID", "66"));
        waitFor(() -> server.requestsTo(MAIN, "/Service/GetOpartyDetail").size() == 1
                && server.requestsTo(MAIN, "/Service/GetPartyCommentPageList").size() == 1);
        activity.findViewById(R.id.oconnect_act_det_zan).performClick();
        activity.findViewById(R.id.oconnect_act_det_qz).performClick();
        activity.findViewById(R.id.oconnect_act_det_open_btn).performClick();
        // Any work the taps posted runs here, before the asserts check that no request was made.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(server.requestsTo(MAIN, "/Service/PartyPraise").isEmpty());
        assertTrue(server.requestsTo(MAIN, "/Service/PartySign").isEmpty());
    }

    @Test
    public void inviteWithoutContactsPermissionCloses() {
        InviteFriendActivity activity = start(InviteFriendActivity.class);
        // Without the contacts permission the screen finishes during start and never calls the
        // main host.
        assertTrue(activity.isFinishing());
        assertTrue(server.requests.stream().noneMatch(r -> MAIN.equals(r.host)));
    }
}
