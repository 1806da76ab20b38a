/*
 * Walks the path to posting a need. MyNeedsActivity, given an empty need list, shows a button that
 * starts PostNeedActivity. That screen refuses the form with a toast and sends nothing until a
 * category has come back from LimitCategoryLv4Activity. Once the picked category returns as an
 * activity result, the post button sends SaveNeedProductInfo and the screen finishes.
 */
package com.galritra.hall;

import static com.galritra.CampaignsTests.MAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galritra.CampaignsTests;
import com.galritra.R;
import com.galritra.entity.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PostNeedActivityTest {

    @Test
    public void aNeedWithoutItsCategoryIsRefusedAndAFullOneIsPosted() throws Exception {
        StubServer server = StubServer.start()
                .answer(MAIN, "/NeedAbout/GetMyNeedListInfo", CampaignsTests.ok("[]"))
                .answer(MAIN, "/NeedAbout/SaveNeedProductInfo", CampaignsTests.ok("{}"));
        CampaignsTests.signIn();
        // With no needs yet, my needs shows the button that posts one.
        MyNeedsActivity needs = Robolectric.buildActivity(MyNeedsActivity.class).setup().get();
        // Waits until the need list has actually been requested, so the post button is clicked
        // only after the screen has asked for its needs.
        StubServer.waitFor(() -> !server.requestsTo(MAIN, "/NeedAbout/GetMyNeedListInfo").isEmpty());
        needs.findViewById(R.id.btn_go_post_need).performClick();
        Intent started = shadowOf(needs).getNextStartedActivity();
        assertEquals(PostNeedActivity.class.getName(), started.getComponent().getClassName());

        // The very intent MyNeedsActivity started is reused, so PostNeedActivity sees exactly the
        // extras it was given.
        PostNeedActivity a = Robolectric.buildActivity(PostNeedActivity.class, started).setup().get();
        ((TextView) a.findViewById(R.id.et_product_name)).setText("Cotton yarn");
        ((TextView) a.findViewById(R.id.et_product_des)).setText("Combed, 30s");
        ((TextView) a.findViewById(R.id.et_buy_count)).setText("200");
        // Name, description and count are filled but no category is set, so this click must stop
        // at the required-fields toast and leave the save endpoint unrequested.
        a.findViewById(R.id.btn_post_need).performClick();
        assertEquals(a.getString(R.string.need_fields_required), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo(MAIN, "/NeedAbout/SaveNeedProductInfo").isEmpty());

        a.findViewById(R.id.tv_product_category).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(LimitCategoryLv4Activity.class.getName(), picker.getComponent().getClassName());
        Category category = new Category();
        category.TypeID = "44";
        category.CategoryName = "Yarn";
        ArrayList<Category> picked = new ArrayList<>();
        picked.add(category);
        // receiveResult hands the picker's answer back as an activity result: a list of categories
        // under "categories", whose TypeID 44 must later reach the body as CatID=44.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("categories", picked));
        a.findViewById(R.id.btn_post_need).performClick();
        // Waiting for isFinishing means the save has gone out. The body must carry UserID=7,
        // CatID=44 and BuyCount=200, and, since no price was typed, no ExpectPrice field.
        StubServer.waitFor(a::isFinishing);
        String body = server.requestsTo(MAIN, "/NeedAbout/SaveNeedProductInfo").get(0).body;
        assertTrue(body, body.contains("UserID=7") && body.contains("CatID=44") && body.contains("BuyCount=200") && !body.contains("ExpectPrice"));
    }
}
