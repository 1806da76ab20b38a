package com.galritra;

/**
 * The "new friends" entry of the chat tab: the notification list, where friend requests are
 * agreed to or refused (NotifyActivity).
 */
public class NewFriendActivity extends NotifyActivity {
}
