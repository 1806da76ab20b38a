/*
 * Refreshes the local room, room-member and user tables from the server's room details for the
 * current user. init() wraps the work in a deferred Observable that runs on the io scheduler. That
 * work fetches the room list, stamps each room with the current time, and rewrites each room's
 * member rows. It also inserts every member as a user, keeping a stored groupId, before storing
 * the rooms themselves. Any exception in the block is swallowed, and the observable still emits an
 * empty string, which the bare subscribe() ignores.
 */
package com.galritra.net;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galritra.StringsApp;
import com.galritra.db.DBHelper;
import com.galritra.db.RoomTable;
import com.galritra.db.RoomUserTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.Room;
import com.galritra.entity.RoomList;
import com.galritra.global.GalriTraCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class InitRoomTask {


    public void init(){
        // defer runs the block only on subscription, so the database and network work happens on
        // the io thread chosen by subscribeOn, not on the caller's thread.
        Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                try {
                    SQLiteDatabase db = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();

                    RoomUserTable rt = new RoomUserTable(db);

                    RoomList rl = GalriTraCommon.getGalriTraInfo().getRoomDetail(GalriTraCommon.getUid(StringsApp.getInstance()));

                    if(rl != null && rl.mRoomList != null){

                        for(int index = 0;index<rl.mRoomList.size();index++){
                            // Each room gets the clock value read as the loop reaches it, so the
                            // stamps differ by at most a few milliseconds.
                            rl.mRoomList.get(index).sendTime = System.currentTimeMillis();

                            Log.d("xmpp_success2 :","roomId :"+rl.mRoomList.get(index).roomName+" time: "+rl.mRoomList.get(index).sendTime);
                        }


                        UserTable ut = new UserTable(db);

                        List<Login> subList = ut.queryListLogin();

                        // Maps uid to the stored Login, so a member already known locally keeps
                        // its groupId when rewritten below.
                        Map<String,Login> map = new HashMap<>();

                        // queryListLogin gives null when no user is stored yet.
                        if(subList != null){
                            for(Login t : subList){
                                map.put(t.uid,t);
                            }
                        }

                        for(int i = 0;i < rl.mRoomList.size();i++){

                            Room r = rl.mRoomList.get(i);

                            // The room's old member rows are deleted before reinserting, so
                            // members missing from the server list no longer appear locally.
                            rt.delete(r.roomName);
                            for(Login l: r.userList){

                                // A failed member-row insert is printed and skipped, so the room's
                                // remaining members are still written.
                                try {
                                    rt.insert(r.roomName, l.uid, l.roomMarkName);
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                                if(map.containsKey(l.uid)){
                                    ut.insert(l, map.get(l.uid).groupId);
                                }else {
                                    // A member with no stored user record is inserted with groupId
                                    // -999.
                                    ut.insert(l, -999);
                                }


                                // The current user's own role in this room becomes the room's
                                // userType.
                                if(l.uid.equals(GalriTraCommon.getUid(StringsApp.getInstance()))) {
                                    r.userType = l.roomRole;
                                }
                                // Role 3 marks the translator; if several members have it, the
                                // last one in userList is kept.
                                if(l.roomRole == 3){
                                    r.translatorId =l.uid;
                                }

                            }
                        }

                        // Stored after the member loop, so the rows carry the userType and
                        // translatorId it sets.
                        new RoomTable(db).insert(rl.mRoomList);
                    }


                }catch (Exception e){

                }
                return Observable.just("");
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

    }

}
