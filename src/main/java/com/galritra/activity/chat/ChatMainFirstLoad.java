/*
 * One shared instance, which getInstance rebinds to the latest chat screen. init finds the session
 * id: the room id for a room chat, the partner's uid otherwise. It clears that session's unread
 * count in the session table and broadcasts so the counts elsewhere are redrawn.
 */
package com.galritra.activity.chat;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.galritra.StringsApp;
import com.galritra.db.DBHelper;
import com.galritra.db.SessionTable;
import com.galritra.entity.Login;
import com.galritra.entity.Session;

/**
 * First step when a chat opens: its messages count as read.
 */
public class ChatMainFirstLoad {

    private static ChatMainFirstLoad chatMainFirstLoad;
    private ChatMainActivity context;

    private ChatMainFirstLoad(ChatMainActivity context) {
        this.context = context;
    }

    public static ChatMainFirstLoad getInstance(ChatMainActivity context) {
        if (chatMainFirstLoad == null) {
            chatMainFirstLoad = new ChatMainFirstLoad(context);
        } else {
            chatMainFirstLoad.context = context;
        }
        return chatMainFirstLoad;
    }

    public void init() {
        String sessionId;
        if (context.getIntent().getIntExtra("isRoom", 0) == 1) {
            sessionId = context.getIntent().getStringExtra("room");
        } else {
            Login login = (Login) context.getIntent().getSerializableExtra("data");
            sessionId = login == null ? null : login.uid;
        }
        // A private chat opened without its "data" login has no session to clear.
        if (sessionId == null) {
            return;
        }
        SQLiteDatabase db = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
        SessionTable sessionTable = new SessionTable(db);
        Session session = sessionTable.query(sessionId);
        // The table is written and the broadcast sent only when something was unread.
        if (session != null && session.getUnreadNum() > 0) {
            session.setUnreadNum(0);
            sessionTable.update(session);
            context.sendBroadcast(new Intent("com.galritra.com.galritra.intent.action.ACTION_UPDATE_SESSION_COUNT"));
        }
    }

    public void clear(ChatMainActivity context) {
        // Only the screen the instance is bound to may drop it, so an older chat that closes
        // cannot clear the instance a newer chat is using.
        if (chatMainFirstLoad != null && chatMainFirstLoad.context == context) {
            chatMainFirstLoad = null;
        }
    }
}
