package mobi.ralvoto.utils;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IPreferencesService$Stub$Proxy implements IPreferencesService {
	private IBinder mRemote;
	
	IPreferencesService$Stub$Proxy(IBinder remote) {
		mRemote = remote;
	}
	
	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	public String getInterfaceDescriptor() {
		return "mobi.ralvoto.utils.IPreferencesService";
	}
	
	@Override
	public boolean contains(String uidStr, String key) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("mobi.ralvoto.utils.IPreferencesService");
			data.writeString(uidStr);
			data.writeString(key);
			mRemote.transact(IPreferencesService$Stub.TRANSACTION_contains, data,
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
	public void remove(String uidStr, String key) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("mobi.ralvoto.utils.IPreferencesService");
			data.writeString(uidStr);
			data.writeString(key);
			mRemote.transact(IPreferencesService$Stub.TRANSACTION_remove, data,
					reply, 0);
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
			data.writeInt(defval ? 1 : 0);
			mRemote.transact(IPreferencesService$Stub.TRANSACTION_getBoolean, data,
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
			data.writeInt(value ? 1 : 0);
			mRemote.transact(IPreferencesService$Stub.TRANSACTION_putBoolean, data,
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
			mRemote.transact(IPreferencesService$Stub.TRANSACTION_getFloat, data,
					reply, 0);
			reply.readException();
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
			data.writeFloat(value);
			mRemote.transact(IPreferencesService$Stub.TRANSACTION_putFloat, data,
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
			mRemote.transact(IPreferencesService$Stub.TRANSACTION_getInt, data,
					reply, 0);
			reply.readException();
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
			mRemote.transact(IPreferencesService$Stub.TRANSACTION_putInt, data,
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
			mRemote.transact(IPreferencesService$Stub.TRANSACTION_getLong, data,
					reply, 0);
			reply.readException();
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
			mRemote.transact(IPreferencesService$Stub.TRANSACTION_putLong, data,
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
			data.writeString(defval);
			mRemote.transact(IPreferencesService$Stub.TRANSACTION_getString, data,
					reply, 0);
			reply.readException();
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
			data.writeString(value);
			mRemote.transact(IPreferencesService$Stub.TRANSACTION_putString, data,
					reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
