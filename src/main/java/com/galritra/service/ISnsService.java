/*
 * Declares three calls to the chat service and marshals them across processes. Proxy writes the
 * interface token and string arguments into a Parcel, and Stub checks the token, reads them back
 * in the same order and calls the implementation. asInterface hands a caller in the same process
 * the object itself, and wraps any other binder in a Proxy.
 */
package com.galritra.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The interface that SnsService hands to the screens bound to it (an AIDL interface, written out).
 */
public interface ISnsService extends IInterface {

	void sendReceipt(String packetID, String from, String to) throws RemoteException;

	void setCurrentChatWithJIDNode(String nodeName) throws RemoteException;

	boolean pingService() throws RemoteException;

	abstract class Stub extends Binder implements ISnsService {
		private static final String DESCRIPTOR = "com.galritra.service.ISnsService";
		/**
		 * The codes run on from FIRST_CALL_TRANSACTION; both ends must use the same numbers, or
		 * calls reach the wrong method.
		 */
		static final int TRANSACTION_sendReceipt = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_setCurrentChatWithJIDNode = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_pingService = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ISnsService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ISnsService) {
				return (ISnsService) local;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case TRANSACTION_sendReceipt:
				// enforceInterface rejects a parcel whose token is not this descriptor; the
				// arguments are read in the order Proxy wrote them.
				data.enforceInterface(DESCRIPTOR);
				sendReceipt(data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_setCurrentChatWithJIDNode:
				data.enforceInterface(DESCRIPTOR);
				setCurrentChatWithJIDNode(data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_pingService:
				data.enforceInterface(DESCRIPTOR);
				boolean result = pingService();
				reply.writeNoException();
				// The boolean travels as an int, 1 or 0, after the no-exception header that the
				// caller reads first.
				reply.writeInt(result ? 1 : 0);
				return true;
			default:
				// Unknown codes fall back to Binder's own handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements ISnsService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			/**
			 * A flag of 0 makes a two-way call that waits for the reply, and readException
			 * rethrows an exception sent back by the other side. The returned reply is still live
			 * and the caller must recycle it; data is always recycled here.
			 */
			private Parcel call(int code, String... args) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					for (String arg : args) {
						data.writeString(arg);
					}
					remote.transact(code, data, reply, 0);
					reply.readException();
					return reply;
				} finally {
					data.recycle();
				}
			}

			public void sendReceipt(String packetID, String from, String to) throws RemoteException {
				call(TRANSACTION_sendReceipt, packetID, from, to).recycle();
			}

			public void setCurrentChatWithJIDNode(String nodeName) throws RemoteException {
				call(TRANSACTION_setCurrentChatWithJIDNode, nodeName).recycle();
			}

			public boolean pingService() throws RemoteException {
				Parcel reply = call(TRANSACTION_pingService);
				boolean result = reply.readInt() != 0;
				reply.recycle();
				return result;
			}
		}
	}
}
