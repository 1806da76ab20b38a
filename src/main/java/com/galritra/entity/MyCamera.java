/*
 * Wraps an IOTC Camera that listens to its own session callbacks and keeps reconnecting after a
 * failed connection. The constructor stores the device UID and credentials, registers itself as
 * listener, then calls startRun, which calls start, startListening and startShow on channel
 * mChannel and connects by UID. receiveSessionInfo logs each state change; on a connect failure it
 * disconnects and runs startRun again, and on an unknown device it only disconnects.
 * unIOTCListener unregisters and tears the session down, and the connect overrides record the last
 * UID so getUID reports it.
 */
package com.galritra.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.UUID;

public class MyCamera extends Camera implements IRegisterIOTCListener
{
	private UUID mUUID;
	private String mName;
	private String mUID;
	private String mAcc;
	private String mPwd;
	private Context mContext;

	private int mIndex;
	private int mChannel;

	public int Status;
	public int LastAudioMode;
	
	public MyCamera(String name, String uid, String acc, String pwd, Context context)
	{
		// A random UUID per instance, so getUUID tells two objects apart even when they share a
		// device UID.
		mUUID = UUID.randomUUID();

		mName = name;
		mUID = uid;
		mAcc = acc;
		mPwd = pwd;
		mContext = context;

		registerIOTCListener(this);

		// Registration happens only here and not in startRun, so each retry from
		// receiveSessionInfo reuses this one registration.
		startRun();
	}

	public void startRun()
	{
		// Uses mChannel, which is never assigned here, so it is 0; the login passed is the fixed
		// account name and mPwd.
		start(mChannel, "admin", mPwd);
		startListening(mChannel);
		startShow(mChannel, true);
		connect(mUID);
	}

	/**
	 * Removes this listener first, then issues the stop counterparts of startRun's four calls in
	 * the same order.
	 */
	public void unIOTCListener()
	{
		unregisterIOTCListener(this);
		stop(mChannel);
		stopListening(mChannel);
		stopShow(mChannel);
		disconnect();
	}

	/**
	 * The frame, frame-info, channel and IO-control callbacks are left empty; only session state
	 * is acted on.
	 */
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp)
	{
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount)
	{
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode)
	{
		switch (resultCode)
		{
			case Camera.CONNECTION_STATE_CONNECTING:
			{
				Log.e("camuser", mIndex + "CONNECTION_STATE_CONNECTING=31"); break;
			}
			case Camera.CONNECTION_STATE_CONNECTED:
			{
				Log.e("camuser", mIndex + "CONNECTION_STATE_CONNECTED=22"); break;
			}
			case Camera.CONNECTION_STATE_DISCONNECTED:
			{
				Log.e("camuser", mIndex + "CONNECTION_STATE_DISCONNECTED=43"); break;
			}
			case Camera.CONNECTION_STATE_CONNECT_FAILED:
			{
				// reconnect from scratch after a failed connection
				Log.e("camuser", mIndex + "CONNECTION_STATE_CONNECT_FAILED=18");
				disconnect();
				startRun(); break;
			}	
			case Camera.CONNECTION_STATE_TIMEOUT:
			{
				Log.e("camuser", mIndex + "CONNECTION_STATE_TIMEOUT=56"); break;
			}
			case Camera.CONNECTION_STATE_UNKNOWN_DEVICE:
			{
				Log.e("camuser", mIndex + "CONNECTION_STATE_UNKNOWN_DEVICE=64");
				disconnect();
			    break;
			}
			// Result codes 7 and 5 have no named constant here and are only logged.
			case 7:
			{
				Log.e("camuser", mIndex + "=77"); break;
			}
			case 5:
			{
				Log.e("camuser", mIndex + "=85");
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode)
	{
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data)
	{
	}

	@Override
	public void connect(String uid)
	{
		super.connect(uid);

		mUID = uid;
	}

	/**
	 * Keeps only the first UID argument once the two-argument connect has run.
	 */
	@Override
	public void connect(String uid, String uid2)
	{
		super.connect(uid, uid2);

		mUID = uid;
	}

	public String getUUID()
	{
		return mUUID.toString();
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getUID()
	{
		return mUID;
	}

	public String getPassword()
	{
		return mPwd;
	}

	public void setPassword(String pwd)
	{
		mPwd = pwd;
	}
}
