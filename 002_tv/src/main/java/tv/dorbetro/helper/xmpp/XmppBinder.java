/*
 * Server side of a Binder interface with the descriptor "tv.dorbetro.helper.xmpp.IXMPPScript".
 * onTransact unpacks each numbered call from the Parcel and dispatches it to the IXmppService
 * methods that subclasses implement. Clients must write the arguments in exactly the order they
 * are read here.
 */
package tv.dorbetro.helper.xmpp;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class XmppBinder extends Binder implements IXmppService {
	public XmppBinder() {
		attachInterface(this, "tv.dorbetro.helper.xmpp.IXMPPScript");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * Codes 1 to 7 check the interface token before reading, and booleans travel as ints. Handled
	 * codes return true, and unknown codes fall through to Binder's default handling.
	 */
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean ret = true;
		String result = null;

		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString("tv.dorbetro.helper.xmpp.IXMPPScript");
			break;
		}

		// Reads recipient, text, dbId, messageId and token in that order, and replies with only
		// the no-exception marker.
		case 1: {
			data.enforceInterface("tv.dorbetro.helper.xmpp.IXMPPScript");
			
			String recipient = data.readString();
			String text = data.readString();
			long dbId = data.readLong();
			String messageId = data.readString();
			String token = data.readString();
			
			sendMessage(recipient, text, dbId, messageId, token);
			reply.writeNoException();
			break;
		}

		// Any non-zero flag means auto relogin. The reply is a ConnectError ordinal: for example
		// LOGIN_OK is 0, UNKNOWN_CONNECT_ERROR is 4 and CONNECTION_FAIL is 8.
		case 2: {
			data.enforceInterface("tv.dorbetro.helper.xmpp.IXMPPScript");
			
			String id = data.readString();
			String passwd = data.readString();
			String resource = data.readString();
			int isAuto = data.readInt(); 
			
			boolean isAutoRelogin = isAuto == 0 ? false : true;
			int status = login(id, passwd, resource, isAutoRelogin);
			
			reply.writeNoException();
			reply.writeInt(status);
			break;
		}

		case 3: {
			data.enforceInterface("tv.dorbetro.helper.xmpp.IXMPPScript");
			
			result = getUserId();
			reply.writeNoException();
			reply.writeString(result);
			break;
		}
		
		case 4: {
			data.enforceInterface("tv.dorbetro.helper.xmpp.IXMPPScript");
			
			boolean isConnected = isConnected();
			reply.writeNoException();
			reply.writeInt(isConnected ? 1 : 0);
			break;
		}
		
		case 5: {
			data.enforceInterface("tv.dorbetro.helper.xmpp.IXMPPScript");
			
			boolean isAuthenticated = isAuthenticated();
			reply.writeNoException();
			reply.writeInt(isAuthenticated ? 1 : 0);
			break;
		}

		case 6: {
			data.enforceInterface("tv.dorbetro.helper.xmpp.IXMPPScript");
			
			disconnect();
			reply.writeNoException();
			break;
		}
		
		case 7: {
			data.enforceInterface("tv.dorbetro.helper.xmpp.IXMPPScript");
			result = getRalvotoId();
			reply.writeNoException();
			reply.writeString(result);
			break;
		}

		default: {
			ret = super.onTransact(code, data, reply, flags);
			break;
		}
		}
		return ret;
	}
}
