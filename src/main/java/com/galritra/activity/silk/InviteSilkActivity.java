package com.galritra.activity.silk;

import com.galritra.activity.silk.referral.ReferralDetailActivity;

/**
 * Inviting friends to silk, as a silk notification opens it: the referral screen.
 */
public class InviteSilkActivity extends ReferralDetailActivity {
}
