/*
 * Supplies the notification screen with friend requests only. NotifyActivity does the listing and
 * the agree and refuse actions; this subclass just picks the rows.
 */
package com.galritra;

import com.galritra.db.NotifyTable;
import com.galritra.entity.NotifiyVo;

import java.util.List;

/**
 * The "new friends" entry of the chat tab: the notification list, where friend requests are
 * agreed to or refused (NotifyActivity).
 */
public class NewFriendActivity extends NotifyActivity {

	/** The friend requests (type 2), which the other notification pages leave out. */
	@Override
	protected List<NotifiyVo> query(NotifyTable notifyTable) {
		return notifyTable.queryFriendNotify();
	}
}
