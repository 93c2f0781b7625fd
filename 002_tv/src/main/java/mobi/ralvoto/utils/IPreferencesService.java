package mobi.ralvoto.utils;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPreferencesService extends IInterface {

	public boolean contains(String uidStr, String key) throws RemoteException;
	public void remove(String uidStr, String key) throws RemoteException;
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
}
