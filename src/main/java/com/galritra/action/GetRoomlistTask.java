/*
 * Downloads the user's full room list and rebuilds the local room, room-user and user tables from
 * it. execute() defers the network call to an io thread. The results are also handled on an io
 * thread, so analysis() never runs on the main thread. The outcome goes out through the
 * overridable onSuccess and onFaild hooks and, when a Handler is present, through message 2001 for
 * success or 2002 for failure. destory() unsubscribes and sets compositeSubscription to null, so
 * execute() cannot be used after destory().
 */
package com.galritra.action;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.galritra.StringsApp;
import com.galritra.db.DBHelper;
import com.galritra.db.RoomTable;
import com.galritra.db.RoomUserTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.Room;
import com.galritra.entity.RoomUserTableEntitiy;
import com.galritra.entity.UserGroupIdEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetRoomlistTask {
	private String uid;
	private Context context;
	private Handler handler;
	protected CompositeSubscription compositeSubscription = new CompositeSubscription();
	public GetRoomlistTask(Context context, Handler handler, String uid) {
		super();
		this.uid = uid;
		// The application context is always used, whatever context is passed, so the database
		// helper does not hold the caller's context.
		this.context = StringsApp.getInstance();
		this.handler = handler;
	}

	public void execute(){
        // Clearing unsubscribes any earlier run, so repeated calls to execute() leave only the
        // latest request active.
        compositeSubscription.clear();
        compositeSubscription.add(Observable
                .defer(new Func0<Observable<List<Room>>>() {
                    @Override
                    public Observable<List<Room>> call() {
                        List<Room> roomlist = null;
                        try {
                            roomlist = GalriTraCommon.getGalriTraInfo().getRoomDetail(GalriTraCommon.getUid(StringsApp.getInstance())).mRoomList;
                        } catch (GalriTraException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(roomlist);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<List<Room>>() {
                    @Override
                    public void call(List<Room> roomlists) {
						Log.e("roomfull", "0001   "+new Date(System.currentTimeMillis()) +"  "+System.currentTimeMillis());
						analysis(roomlists);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The hook runs before the Handler message, and both run on the io thread.
                        onFaild();
						if(handler!=null)
							handler.sendEmptyMessage(2002);
                    }
                }));
	}

	private void analysis(List<Room> mRoomlist){
		DBHelper dbHelper = DBHelper.getInstance(context);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		RoomUserTable mRoomUserDB = new RoomUserTable(db);
		UserTable mUserTable = new UserTable(db);

		List<Login> oldUsers = mUserTable.queryListLogin();
		Map<String, Login> userUids = new HashMap<String, Login>();
		// An empty or null user table leaves the map empty, so every member then gets group id
		// -999.
		if (oldUsers != null && oldUsers.size() > 0) {
			for (Login login : oldUsers) {
				userUids.put(login.uid, login);
			}
		}
		Log.e("roomfull", "0003   "+new Date(System.currentTimeMillis()) +"  "+System.currentTimeMillis());
		RoomTable mRoomDB = new RoomTable(db);
		// An empty list leaves all three tables untouched but still reports success. For example,
		// zero rooms still calls onSuccess and sends 2001.
		if (mRoomlist.size() > 0) {
			// clear roomlist table
			mRoomDB.delete();
			Log.e("roomfull", "00004   "+new Date(System.currentTimeMillis()) +"  "+System.currentTimeMillis());
			Log.e("roomfull", "00005   "+new Date(System.currentTimeMillis()) +"  "+System.currentTimeMillis());
			mRoomDB.insert(mRoomlist);
			Log.e("roomfull", "00006   "+new Date(System.currentTimeMillis()) +"  "+System.currentTimeMillis());
			// The rows are collected first so each table gets a single batch insert rather than
			// one insert per member.
			List<RoomUserTableEntitiy> roomUser = new ArrayList<>();
			List<UserGroupIdEntity> userGropid = new ArrayList<>();
			for (Room room : mRoomlist) {
				for (Login user : room.userList) {
					roomUser.add(new RoomUserTableEntitiy(room.roomName, user.uid, user.roomMarkName));
					if (userUids.containsKey(user.uid)) {
						userGropid.add(new UserGroupIdEntity(user, userUids.get(user.uid).groupId));
					} else {
						// -999 is the group id for uids not already in the user table, the same
						// value used in GetRoomProductTask.
						userGropid.add(new UserGroupIdEntity(user, -999));
					}
				}
			}
			Log.e("roomfull", "00007   "+new Date(System.currentTimeMillis()) +"  "+System.currentTimeMillis());
			mRoomUserDB.insert(roomUser);
			Log.e("roomfull", "00008   "+new Date(System.currentTimeMillis()) +"  "+System.currentTimeMillis());
			mUserTable.insert(userGropid);
			Log.e("roomfull", "00009   "+new Date(System.currentTimeMillis()) +"  "+System.currentTimeMillis());
		}
		Log.e("roomfull", "00000000000000010   "+new Date(System.currentTimeMillis()) +"  "+System.currentTimeMillis());
		// onSuccess runs before the Handler is told, and both run on the io thread.
		onSuccess();
		if (handler != null) {
			handler.sendEmptyMessage(2001);
		}
	}

	public void destory(){
		if (compositeSubscription != null) {
			compositeSubscription.unsubscribe();
			compositeSubscription = null;
		}
	}

	/**
	 * Both hooks are empty and are meant for subclasses. They are called on an io thread, not the
	 * main thread.
	 */
	protected void onSuccess(){

	}

	protected void onFaild(){

	}
}
