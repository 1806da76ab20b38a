/*
 * Opens campaign screens directly with the extras their callers would pass: a new vote in a room,
 * and the store form reached from the store-type screen. Each test calls CampaignsTests.signIn
 * before building a screen. The vote test checks that the add row inserts a numbered option. The
 * store test checks that the back button asks before the form closes.
 */
package com.galritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.activity.join.ChooseStoreFillActivity;
import com.galritra.activity.join.ChooseStoreTypeActivity;
import com.galritra.activity.vote.VoteActivity;
import com.galritra.entity.ChooseHall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Campaign screens reached from their start: a vote's added option, leaving the store form. */
@RunWith(RobolectricTestRunner.class)
public class CampaignScreensTest {

    @Test
    public void theAddRowOfANewVoteAddsAThirdOption() {
        CampaignsTests.signIn();
        // The room's vote list opens it with the room.
        VoteActivity a = Robolectric.buildActivity(VoteActivity.class, new Intent().putExtra("roomName", "room-21")).setup().get();
        ListView options = a.findViewById(R.id.vote_option_list);
        assertEquals(3, options.getAdapter().getCount());   // two options and the add row
        // Clicking position 2, the add row, inserts a new option above it, so the count goes from
        // 3 to 4.
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        assertEquals(4, options.getAdapter().getCount());
        EditText third = options.getAdapter().getView(2, null, options).findViewById(R.id.vote_option_text);
        // The new row at index 2 is hinted as option 3, the vote_option string formatted with the
        // one-based number.
        assertEquals(String.format(a.getString(R.string.vote_option), 3), third.getHint().toString());
    }

    @Test
    public void leavingTheStoreFormAsksFirstAndItsConfirmCloses() {
        CampaignsTests.signIn();
        ChooseHall hall = new ChooseHall();
        hall.HallID = 77;
        hall.HallName = "Lagos Fair";
        // The hall is passed as the chooseHall extra, as the hall chooser would pass it.
        ChooseStoreTypeActivity type = Robolectric.buildActivity(ChooseStoreTypeActivity.class,
                new Intent().putExtra("chooseHall", hall)).setup().get();
        // Choosing a store type starts the fill form. That intent is taken and used to build the
        // form, so the form gets whatever extras the type screen put in it.
        type.findViewById(R.id.choose_store_voc).performClick();
        ChooseStoreFillActivity form = Robolectric.buildActivity(ChooseStoreFillActivity.class,
                shadowOf(type).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.nav_header_back_btn).performClick();
        // The back button does not close the form at once; it shows a dialog titled
        // choose_store_back.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.choose_store_back), ((TextView) ask.findViewById(R.id.title)).getText().toString());
        // The dialog's done button is what closes the form.
        ask.findViewById(R.id.done).performClick();
        assertTrue(form.isFinishing());
    }
}
