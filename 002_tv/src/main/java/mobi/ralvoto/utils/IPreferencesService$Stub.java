package mobi.ralvoto.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IPreferencesService$Stub extends Binder implements
		IPreferencesService {
	private static final String DESCRIPTOR = "mobi.ralvoto.utils.IPreferencesService";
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

	public IPreferencesService$Stub() {
		attachInterface(this, DESCRIPTOR);
	}
	
	public static IPreferencesService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof IPreferencesService))) {
			return ((IPreferencesService) iin);
		}
		return new IPreferencesService$Stub$Proxy(obj);
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean res;
		res = true;
		switch (code) {
		// Binder's interface descriptor query
		case 1598968902: {
			reply.writeString(DESCRIPTOR);
			break;
		}
		case TRANSACTION_contains: {
			data.enforceInterface(DESCRIPTOR);
			String uid = data.readString();
			String key = data.readString();
			boolean ret = contains(uid, key);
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
			res = super.onTransact(code, data, reply, flags);
			break;
		}
		}
		return res;
	}

}
