/*
 * Fills the hall trial form, picks a category through the picker screen's result, and checks that
 * apply stays off until the last field is set, that the request carries the hall, user and
 * category ids with the form's text, and that success finishes the form and opens
 * ApplyTrialSuccessActivity. set writes text into any field by id.
 */
package com.galritra.hall;

import static com.galritra.CampaignsTests.MAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.CampaignsTests;
import com.galritra.R;
import com.galritra.entity.Category;
import com.galritra.entity.home.Hall;
import com.galritra.order.AddPhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyTrialActivityTest {

    @Test
    public void anEmptyFieldKeepsApplyOffAndTheFullFormIsSent() throws Exception {
        StubServer server = StubServer.start().answer(MAIN, "/Channel/CreateChannelShopCheck", CampaignsTests.ok("{}"));
        CampaignsTests.signIn();
        Hall hall = new Hall();
        // channelShopID 31 comes back in the request as CircleID.
        hall.channelShopID = 31;
        // HallDetailActivity opens the form with the hall.
        ApplyTrialActivity a = Robolectric.buildActivity(ApplyTrialActivity.class,
                new Intent().putExtra("hall", hall)).setup().get();

        set(a, R.id.et_hall_name, "Lakehall");
        set(a, R.id.tv_hall_address_country, "Kenya");
        set(a, R.id.et_hall_address_state, "Nairobi");
        set(a, R.id.et_hall_address_detail, "12 Market Street, Block B");
        set(a, R.id.et_contact_email, "lake@hall.example");
        set(a, R.id.et_contact_phone, "5550101");
        set(a, R.id.et_hall_des, "Fabrics and shoes");
        ((AddPhotoView) a.findViewById(R.id.gv_hall_image)).addPhotos(Arrays.asList("http://img.market.example/1.jpg", "http://img.market.example/2.jpg"));
        // The category row starts LimitCategoryLv4Activity; its result is fed back by hand with
        // the same intent.
        a.findViewById(R.id.ll_main_category).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(LimitCategoryLv4Activity.class.getName(), picker.getComponent().getClassName());
        Category category = new Category();
        category.TypeID = "12";
        category.CategoryName = "Shoes";
        ArrayList<Category> picked = new ArrayList<>();
        picked.add(category);
        // The picked list travels under categories; its TypeID 12 is sent as CateIDs.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("categories", picked));

        Button apply = a.findViewById(R.id.btn_apply_or_cancel);
        // Every other field and the photos are set, so only the contact name holds apply off.
        assertFalse("the contact name is still empty", apply.isEnabled());
        set(a, R.id.et_contact_name, "Ann");
        assertTrue(apply.isEnabled());

        apply.performClick();
        // The send completes off the main thread, and finishing marks its success.
        StubServer.waitFor(a::isFinishing);
        String body = server.requestsTo(MAIN, "/Channel/CreateChannelShopCheck").get(0).body;
        assertTrue(body, body.contains("UserID=7") && body.contains("CheckType=1") && body.contains("CircleID=31")
                && body.contains("Name=Lakehall") && body.contains("CateIDs=12") && body.contains("Contact=Ann"));
        assertEquals(ApplyTrialSuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Casting to TextView covers both the EditTexts and tv_hall_address_country.
     */
    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
