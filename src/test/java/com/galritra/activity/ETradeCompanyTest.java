/*
 * Robolectric tests for the company-profile screens: the label picker, the certification pages,
 * the visited-company page, the picture screens and the certification preview. Each test registers
 * canned JSON replies for service paths on the base class's server and builds an activity with
 * setup(). It then waits for the asynchronous load to reach the views. Last, it checks widget
 * text, enabled state, the request bodies the server recorded, or the result and intents the
 * activity produced.
 */
package com.galritra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;

import com.galritra.R;
import com.galritra.activity.cominfo.ComLabelActivity;
import com.galritra.activity.cominfo.ComPreViewActivity;
import com.galritra.entity.ComLabel;
import com.galritra.entity.NewComInfo;
import com.galritra.view.dynamicloadingview.DynamicLoadingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ETradeCompanyTest extends ETradeTestBase {

    @Test
    public void companyLabelsLoadWithTheHeldOneCheckedAndSaveTheChoice() throws Exception {
        // The reply lists OEM unchecked (IsCheck 0) and Export checked (IsCheck 1); the
        // child-index checks below rely on the checkboxes following this array order.
        server.answer(MAIN, "/Service/GetCompanyLable", ok("[{\"LableName\":\"OEM\",\"ID\":3,\"IsCheck\":0},{\"LableName\":\"Export\",\"ID\":4,\"IsCheck\":1}]"));
        // The save endpoint answers with a "null" body, and the test still expects RESULT_OK, so a
        // null payload counts as a successful save.
        server.answer(MAIN, "/Service/SaveCompanyLable", ok("null"));
        ComLabelActivity a = Robolectric.buildActivity(ComLabelActivity.class).setup().get();
        DynamicLoadingLayout labels = a.findViewById(R.id.enterprise_label_layout);
        // The labels arrive asynchronously, one CheckBox per label, so a count of 2 means both
        // have been added.
        waitUntil(() -> labels.getChildCount() == 2);
        assertFalse(((CheckBox) labels.getChildAt(0)).isChecked());
        assertTrue(((CheckBox) labels.getChildAt(1)).isChecked());
        // The next button is already enabled because the reply held one checked label (Export).
        assertTrue(a.findViewById(R.id.next_step_btn).isEnabled());

        // Only one label may be held: checking OEM unchecks Export.
        ((CheckBox) labels.getChildAt(0)).setChecked(true);
        assertTrue(((CheckBox) labels.getChildAt(0)).isChecked());
        assertFalse(((CheckBox) labels.getChildAt(1)).isChecked());

        // The click saves the choice and then finishes the activity, so waiting for isFinishing
        // covers both the request and the result.
        a.findViewById(R.id.next_step_btn).performClick();
        waitUntil(a::isFinishing);
        // The saved body carries OEM, the label checked in the test, not Export, which the server
        // marked.
        assertTrue(server.requestsTo(MAIN, "/Service/SaveCompanyLable").get(0).body.contains("OEM"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result intent returns the chosen labels as a serializable list under "labellist",
        // with the newly checked label first.
        @SuppressWarnings("unchecked")
        List<ComLabel> chosen = (List<ComLabel>) shadowOf(a).getResultIntent().getSerializableExtra("labellist");
        assertEquals("OEM", chosen.get(0).getLableName());
    }

    @Test
    public void certificationStateFollowsTheSignedInUser() {
        com.galritra.entity.Login login = new com.galritra.entity.Login();
        login.userID = "7";
        login.approvestatus = 1;
        // The login is saved before the activity is built, because the activity reads
        // approvestatus 1 while it is being created and turns it into the under-review text.
        com.galritra.global.GalriTraCommon.saveLoginResult(org.robolectric.RuntimeEnvironment.getApplication(), login);
        com.galritra.activity.cominfo.CertificationADActivity a =
                Robolectric.buildActivity(com.galritra.activity.cominfo.CertificationADActivity.class).setup().get();
        assertEquals("Your certification is being reviewed", text(a.getWindow().getDecorView(), R.id.cominfo_context));
    }

    @Test
    public void companyPageShowsTheVisitedUser() throws Exception {
        // The user lookup goes to the chat host rather than MAIN, and this reply names user 42
        // Ann.
        server.answer("api.chat.example", "/Chart-api", ok("{\"UserName\":\"Ann\",\"UserID\":\"42\"}"));
        // The visited user's id 42 travels in the firendUid extra.
        com.galritra.activity.cominfo.CompInfoActivity a = Robolectric.buildActivity(
                com.galritra.activity.cominfo.CompInfoActivity.class, new Intent().putExtra("firendUid", "42")).setup().get();
        // The name view can be missing until loading finishes, so the condition null-checks it
        // before reading its text.
        waitUntil(() -> !server.requestsTo("api.chat.example", "/Chart-api").isEmpty()
                && a.findViewById(R.id.user_info_t_1) != null && "Ann".equals(text(a.getWindow().getDecorView(), R.id.user_info_t_1)));
        // The lookup is a form post whose action field selects find_user_byuid.
        assertTrue(server.requestsTo("api.chat.example", "/Chart-api").get(0).body.contains("action=find_user_byuid"));
        assertEquals("Ann", text(a.getWindow().getDecorView(), R.id.user_info_t_1));
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void aVerifiedUserShowsTheVerifiedIcon() throws Exception {
        // Status 1 in the reply is what marks the user as verified.
        server.answer("api.chat.example", "/Chart-api", ok("{\"UserName\":\"Ann\",\"UserID\":\"42\",\"Status\":1}"));
        com.galritra.activity.cominfo.CompInfoActivity a = Robolectric.buildActivity(
                com.galritra.activity.cominfo.CompInfoActivity.class, new Intent().putExtra("firendUid", "42")).setup().get();
        waitUntil(() -> a.findViewById(R.id.user_info_vr) != null
                && a.getString(R.string.verified).equals(text(a.getWindow().getDecorView(), R.id.user_info_vr)));
        android.widget.ImageView icon = a.findViewById(R.id.user_info_img_ve);
        // The icon is checked by the resource its drawable was created from, which is the mipmap
        // icon_vr.
        assertEquals(R.mipmap.icon_vr, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void certificationPicturesShowTheGivenOnesAndAskForMore() {
        // The images extra is a comma-separated URL list, so these two URLs become two grid cells.
        com.galritra.activity.cominfo.ComMaterialActivity material = Robolectric.buildActivity(
                com.galritra.activity.cominfo.ComMaterialActivity.class, new Intent().putExtra("images", "http://img.market.example/a.png,http://img.market.example/b.png")).setup().get();
        // Two pictures and the cell that adds more.
        assertEquals(3, ((GridView) material.findViewById(R.id.material_grid)).getAdapter().getCount());

        com.galritra.activity.cominfo.ComImgActivity logo = Robolectric.buildActivity(com.galritra.activity.cominfo.ComImgActivity.class).setup().get();
        com.galritra.view.MultiStateView state = logo.findViewById(R.id.com_img_msview);
        // The state is forced to EMPTY so that the empty view exists and is the view that gets
        // clicked.
        state.setViewState(com.galritra.view.MultiStateView.ViewState.EMPTY);
        state.getView(com.galritra.view.MultiStateView.ViewState.EMPTY).performClick();
        // Clicking the empty view starts a picker for a result and passes 1 as its image count.
        assertEquals(1, shadowOf(logo).getNextStartedActivityForResult().intent.getIntExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 0));
    }

    @Test
    public void certificationUnderReviewLocksTheFormAndIsStored() throws Exception {
        // The reply carries only a supplier name and isvip 1, yet the checks below expect the
        // under-review state and approvestatus 1 in the stored login.
        server.answer(MAIN, "/Service/GetSupplierApproveInfoNewCate", ok("{\"supname\":\"Acme silk\",\"isvip\":1}"));
        com.galritra.activity.cominfo.CertificationNewActivity a = Robolectric.buildActivity(
                com.galritra.activity.cominfo.CertificationNewActivity.class).setup().get();
        waitUntil(() -> "Verifying".equals(text(a.getWindow().getDecorView(), R.id.certi_new_title_state)));
        assertEquals("Your certification is being reviewed", text(a.getWindow().getDecorView(), R.id.certi_new_title_msg));
        // While the certification is under review, both the confirm button and the tag control are
        // disabled.
        assertFalse(a.findViewById(R.id.confirmbtn).isEnabled());
        assertFalse(a.findViewById(R.id.certi_new_tag).isEnabled());
        // The under-review status is written back into the stored login result, so other screens
        // that read it see state 1.
        assertEquals(1, com.galritra.global.GalriTraCommon.getLoginResult(a).approvestatus);
    }

    @Test
    public void certificationWithNoCompanyInfoFromTheServerSaysSo() throws Exception {
        // An empty body is treated like a failed fetch, and the user sees the network_error toast.
        server.answer(MAIN, "/Service/GetSupplierApproveInfoNewCate", "");
        com.galritra.activity.cominfo.CertificationNewActivity a = Robolectric.buildActivity(
                com.galritra.activity.cominfo.CertificationNewActivity.class).setup().get();
        waitUntil(() -> a.getString(R.string.network_error).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Exactly one request means the activity does not retry after the bad reply.
        assertEquals(1, server.requestsTo(MAIN, "/Service/GetSupplierApproveInfoNewCate").size());
    }

    @Test
    public void certificationWhoseCompanyInfoFetchFailsSaysSo() throws Exception {
        // no answer for /Service/GetSupplierApproveInfoNewCate: the stand-in server replies 404
        com.galritra.activity.cominfo.CertificationNewActivity a = Robolectric.buildActivity(
                com.galritra.activity.cominfo.CertificationNewActivity.class).setup().get();
        // The failed fetch gives the same toast and the same single request as the empty reply
        // above, so the two cases cannot be told apart from the UI.
        waitUntil(() -> a.getString(R.string.network_error).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requestsTo(MAIN, "/Service/GetSupplierApproveInfoNewCate").size());
    }

    @Test
    public void previewShowsTheCertificationAsEntered() {
        // The entity is built from a minimal JSON object with an empty data block, and the fields
        // the preview shows are then set directly.
        NewComInfo info = new NewComInfo("{\"data\":{}}");
        info.setSupname("Acme silk");
        info.setCompanyLable(Arrays.asList("OEM", "Export"));
        info.setCategory(Collections.singletonList("Silk"));
        // An empty address is shown as the "Not filled in" text (checked below).
        info.setAddress("");
        info.setPhonesymbol("86");
        info.setPhone("12345");
        info.setComfirimage("http://img.market.example/a.png,http://img.market.example/b.png");
        ComPreViewActivity a = Robolectric.buildActivity(ComPreViewActivity.class, new Intent().putExtra("cominfo", info)).setup().get();
        assertEquals("Acme silk", text(a.getWindow().getDecorView(), R.id.com_pre_name));
        // The phone symbol and the number are joined with " - ", so 86 and 12345 give "86 -
        // 12345".
        assertEquals("86 - 12345", text(a.getWindow().getDecorView(), R.id.com_pre_phone));
        assertEquals("Not filled in", text(a.getWindow().getDecorView(), R.id.com_pre_addr));
        assertEquals(2, ((DynamicLoadingLayout) a.findViewById(R.id.com_pre_labeltag_layout)).getChildCount());
        // Two comma-separated URLs give exactly two cells, without the extra add cell that the
        // material screen shows.
        assertEquals(2, ((GridView) a.findViewById(R.id.com_pre_grideview)).getAdapter().getCount());
    }
}
