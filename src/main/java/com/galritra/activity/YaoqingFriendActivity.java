package com.galritra.activity;

/**
 * "Invite friends" as the chat list and contacts open it: the invite friends screen.
 */
public class YaoqingFriendActivity extends InviteFriendActivity {
}
