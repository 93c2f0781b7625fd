/*
 * Exposes a key-value preference store, addressed by a uid string and a key, across process
 * boundaries through Android Binder. A caller turns an IBinder into this interface with
 * Stub.asInterface, which returns the local object when it lives in the same process and otherwise
 * wraps the binder in Proxy. Proxy writes each call's arguments into a Parcel and sends them under
 * a transaction code. Stub.onTransact reads the same fields in the same order, calls the concrete
 * method and writes back the result. Both sides must agree on the descriptor string, the codes and
 * the argument order.
 */
package mobi.ralvoto.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method takes uidStr and key first. Getters also send a default, which reaches the
 * implementing side unchanged, and putters send the value to store.
 */
public interface IPreferencesService extends IInterface {

	public boolean contains(String uidStr, String key) throws RemoteException;
	public void remove(String uidStr, String key) throws RemoteException;
	/**
	 * Booleans cross the process boundary as an int of 1 or 0, in both directions.
	 */
	public boolean getBoolean(String uidStr, String key, boolean defval) throws RemoteException;
	public void putBoolean(String uidStr, String key, boolean value) throws RemoteException;
	public float getFloat(String uidStr, String key, float defval) throws RemoteException;
	public void putFloat(String uidStr, String key, float value) throws RemoteException;
	public int getInt(String uidStr, String key, int defval) throws RemoteException;
	public void putInt(String uidStr, String key, int value) throws RemoteException;
	public long getLong(String uidStr, String key, long defval) throws RemoteException;
	public void putLong(String uidStr, String key, long value) throws RemoteException;
	public String getString(String uidStr, String key, String defval) throws RemoteException;
	public void putString(String uidStr, String key, String value) throws RemoteException;

	/**
	 * Server side of the interface. A concrete subclass supplies the twelve operations, and Stub
	 * only unpacks incoming transactions and routes each one to them.
	 */
	public static abstract class Stub extends Binder implements
			IPreferencesService {
		/**
		 * Interface token checked by enforceInterface. Proxy writes the same text as a literal
		 * rather than using this constant, so a change here must be made there too.
		 */
		private static final String DESCRIPTOR = "mobi.ralvoto.utils.IPreferencesService";
		/**
		 * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION. A client in another
		 * process that numbers them differently would invoke the wrong operation.
		 */
		static final int TRANSACTION_contains = 1;
		static final int TRANSACTION_remove = 2;
		static final int TRANSACTION_getBoolean = 3;
		static final int TRANSACTION_putBoolean = 4;
		static final int TRANSACTION_getFloat = 5;
		static final int TRANSACTION_putFloat = 6;
		static final int TRANSACTION_getInt = 7;
		static final int TRANSACTION_putInt = 8;
		static final int TRANSACTION_getLong = 9;
		static final int TRANSACTION_putLong = 10;
		static final int TRANSACTION_getString = 11;
		static final int TRANSACTION_putString = 12;

		public Stub() {
			// Registers this object under the descriptor, so queryLocalInterface on the same
			// binder finds it. That is what lets asInterface skip Proxy within one process.
			attachInterface(this, DESCRIPTOR);
		}
	
		/**
		 * A null binder gives null. A same-process binder gives the Stub itself, with no
		 * parceling. Anything else gets a new Proxy on each call.
		 */
		public static IPreferencesService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IPreferencesService))) {
				return ((IPreferencesService) iin);
			}
			return new Proxy(obj);
		}
	
		@Override
		public IBinder asBinder() {
			// The Stub is itself the Binder, so it returns itself.
			return this;
		}

		/**
		 * Returns true for the twelve known codes and INTERFACE_TRANSACTION. Any other code is
		 * left to Binder.onTransact. Each case checks the token, then reads fields in exactly the
		 * order Proxy wrote them. Reading them in another order would misread the values.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			boolean res = true;
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers a descriptor query without checking a token, since the caller is asking
				// what the interface is.
				reply.writeString(DESCRIPTOR);
				break;
			}
			case TRANSACTION_contains: {
				// enforceInterface throws SecurityException when the token written by the caller
				// does not match DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				String uid = data.readString();
				String key = data.readString();
				boolean ret = contains(uid, key);
				// Writes the no-exception header before the result, because Proxy calls
				// readException before it reads any value.
				reply.writeNoException();
				reply.writeInt(ret ? 1 : 0);
				break;
			}
			case TRANSACTION_remove: {
				data.enforceInterface(DESCRIPTOR);
				String uid = data.readString();
				String key = data.readString();
				remove(uid, key);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_getBoolean: {
				data.enforceInterface(DESCRIPTOR);
				String uid = data.readString();
				String key = data.readString();
				// Any non-zero int reads as true: 1 gives true and 0 gives false.
				boolean defval = data.readInt() != 0;
				boolean ret = getBoolean(uid, key, defval);
				reply.writeNoException();
				reply.writeInt(ret ? 1 : 0);
				break;
			}
			case TRANSACTION_putBoolean: {
				data.enforceInterface(DESCRIPTOR);
				String uid = data.readString();
				String key = data.readString();
				boolean value = data.readInt() != 0;
				putBoolean(uid, key, value);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_getFloat: {
				data.enforceInterface(DESCRIPTOR);
				String uid = data.readString();
				String key = data.readString();
				// readFloat matches Proxy's writeFloat. Reading an int here would give a wrongly
				// typed value.
				float defval = data.readFloat();
				float ret = getFloat(uid, key, defval);
				reply.writeNoException();
				reply.writeFloat(ret);
				break;
			}
			case TRANSACTION_putFloat: {
				data.enforceInterface(DESCRIPTOR);
				String uid = data.readString();
				String key = data.readString();
				float value = data.readFloat();
				putFloat(uid, key, value);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_getInt: {
				data.enforceInterface(DESCRIPTOR);
				String uid = data.readString();
				String key = data.readString();
				int defval = data.readInt();
				int ret = getInt(uid, key, defval);
				reply.writeNoException();
				reply.writeInt(ret);
				break;
			}
			case TRANSACTION_putInt: {
				data.enforceInterface(DESCRIPTOR);
				String uid = data.readString();
				String key = data.readString();
				int value = data.readInt();
				putInt(uid, key, value);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_getLong: {
				data.enforceInterface(DESCRIPTOR);
				String uid = data.readString();
				String key = data.readString();
				// readLong consumes the 8 bytes that Proxy's writeLong produced.
				long defval = data.readLong();
				long ret = getLong(uid, key, defval);
				reply.writeNoException();
				reply.writeLong(ret);
				break;
			}
			case TRANSACTION_putLong: {
				data.enforceInterface(DESCRIPTOR);
				String uid = data.readString();
				String key = data.readString();
				long value = data.readLong();
				putLong(uid, key, value);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_getString: {
				data.enforceInterface(DESCRIPTOR);
				String uid = data.readString();
				String key = data.readString();
				// Parcel strings may be null, so a null default arrives here as null.
				String defval = data.readString();
				String ret = getString(uid, key, defval);
				reply.writeNoException();
				reply.writeString(ret);
				break;
			}
			case TRANSACTION_putString: {
				data.enforceInterface(DESCRIPTOR);
				String uid = data.readString();
				String key = data.readString();
				String value = data.readString();
				putString(uid, key, value);
				reply.writeNoException();
				break;
			}
			default: {
				// Unknown codes fall through to Binder, which reports whether it handled them.
				res = super.onTransact(code, data, reply, flags);
				break;
			}
			}
			return res;
		}

		/**
		 * Client side. Each call takes two pooled Parcels, writes the token and arguments, and
		 * blocks in transact until the remote onTransact returns. It then checks for a remote
		 * exception, reads the result and recycles both Parcels.
		 */
		private static class Proxy implements IPreferencesService {
			/**
			 * The remote binder that every call is sent through. asBinder also returns it.
			 */
			private IBinder mRemote;
	
			Proxy(IBinder remote) {
				mRemote = remote;
			}
	
			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				// Repeats the descriptor literal, so it must stay equal to Stub.DESCRIPTOR.
				return "mobi.ralvoto.utils.IPreferencesService";
			}
	
			@Override
			public boolean contains(String uidStr, String key) throws RemoteException {
				// Both Parcels come from Android's pool. The finally block returns them even when
				// transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// Written first because the receiving case calls enforceInterface before
					// reading any argument.
					data.writeInterfaceToken("mobi.ralvoto.utils.IPreferencesService");
					data.writeString(uidStr);
					data.writeString(key);
					// Flags 0 make this a two-way call: the caller's thread waits for the reply.
					mRemote.transact(Stub.TRANSACTION_contains, data,
							reply, 0);
					// Rethrows an exception that the remote side wrote into the reply. Without
					// this step the result would be read from the wrong position.
					reply.readException();
					int res = reply.readInt();
					// The server wrote 1 or 0, so this restores the boolean.
					return res != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void remove(String uidStr, String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("mobi.ralvoto.utils.IPreferencesService");
					data.writeString(uidStr);
					data.writeString(key);
					mRemote.transact(Stub.TRANSACTION_remove, data,
							reply, 0);
					// remove has no return value, so only the exception header is read from the
					// reply.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean getBoolean(String uidStr, String key, boolean defval)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("mobi.ralvoto.utils.IPreferencesService");
					data.writeString(uidStr);
					data.writeString(key);
					// Sent as 1 or 0 to match the readInt() != 0 on the Stub side.
					data.writeInt(defval ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_getBoolean, data,
							reply, 0);
					reply.readException();
					int res = reply.readInt();
					return res != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void putBoolean(String uidStr, String key, boolean value)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("mobi.ralvoto.utils.IPreferencesService");
					data.writeString(uidStr);
					data.writeString(key);
					// The stored boolean also travels as 1 or 0.
					data.writeInt(value ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_putBoolean, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public float getFloat(String uidStr, String key, float defval)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("mobi.ralvoto.utils.IPreferencesService");
					data.writeString(uidStr);
					data.writeString(key);
					data.writeFloat(defval);
					mRemote.transact(Stub.TRANSACTION_getFloat, data,
							reply, 0);
					reply.readException();
					// The reply holds a single float after the header.
					return reply.readFloat();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void putFloat(String uidStr, String key, float value)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("mobi.ralvoto.utils.IPreferencesService");
					data.writeString(uidStr);
					data.writeString(key);
					// The value travels as a raw float, with no conversion.
					data.writeFloat(value);
					mRemote.transact(Stub.TRANSACTION_putFloat, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getInt(String uidStr, String key, int defval)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("mobi.ralvoto.utils.IPreferencesService");
					data.writeString(uidStr);
					data.writeString(key);
					data.writeInt(defval);
					mRemote.transact(Stub.TRANSACTION_getInt, data,
							reply, 0);
					reply.readException();
					// The reply holds a single int after the header.
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void putInt(String uidStr, String key, int value)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("mobi.ralvoto.utils.IPreferencesService");
					data.writeString(uidStr);
					data.writeString(key);
					data.writeInt(value);
					mRemote.transact(Stub.TRANSACTION_putInt, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long getLong(String uidStr, String key, long defval)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("mobi.ralvoto.utils.IPreferencesService");
					data.writeString(uidStr);
					data.writeString(key);
					data.writeLong(defval);
					mRemote.transact(Stub.TRANSACTION_getLong, data,
							reply, 0);
					reply.readException();
					// The reply holds a single long after the header.
					return reply.readLong();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void putLong(String uidStr, String key, long value)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("mobi.ralvoto.utils.IPreferencesService");
					data.writeString(uidStr);
					data.writeString(key);
					data.writeLong(value);
					mRemote.transact(Stub.TRANSACTION_putLong, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getString(String uidStr, String key, String defval)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("mobi.ralvoto.utils.IPreferencesService");
					data.writeString(uidStr);
					data.writeString(key);
					// A null default is written as a null string and read back as null by the
					// Stub.
					data.writeString(defval);
					mRemote.transact(Stub.TRANSACTION_getString, data,
							reply, 0);
					reply.readException();
					// This can be null if the remote getString returned null.
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void putString(String uidStr, String key, String value)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("mobi.ralvoto.utils.IPreferencesService");
					data.writeString(uidStr);
					data.writeString(key);
					// Written after the key, matching the third readString in the putString case.
					data.writeString(value);
					mRemote.transact(Stub.TRANSACTION_putString, data,
							reply, 0);
					// Only the exception header comes back for a put.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
