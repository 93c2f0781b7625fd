/*
 * Parcelable holder of the host, port, service name and buffer size that the service builds its
 * connection configuration from. Defaults make a bare instance usable. The service name starts
 * equal to the default host because its initializer runs after host's. clone makes a
 * field-by-field copy, and since every field is a primitive or a String, the copy shares no
 * mutable state.
 */
package tv.dorbetro.helper.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

public class XmppHostInfo implements Parcelable, Cloneable {
    public static final Creator CREATOR = new XmppHostInfoCreator();
    /**
     * The host information used for the XMPPConnection
     */
    private String host = "xmpp.zentro.example";

    /**
     * The port information used for the XMPPConnection
     */
    private int port = 5222;

    /**
     * The service name information used for the XMPPConnection
     */
    private String serviceName = host;

    /**
     * The buffer size information used for the XMPPConnection
     */
    private int bufferSize = 8192;

    /**
     * Carried through the parcel only; no getter here exposes it.
     */
    private boolean booleanFlag = false;

    public XmppHostInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    public XmppHostInfo(Parcel in) {
        host = in.readString();
        port = in.readInt();
        serviceName = in.readString();
        bufferSize = in.readInt();
        // The flag travels as a one-element boolean array, matching writeBooleanArray on the write
        // side.
        boolean[] accessExternlFlag = new boolean[1];
        in.readBooleanArray(accessExternlFlag);
        booleanFlag = accessExternlFlag[0];
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final String getHost() {
        return host;
    }

    public final int getPort() {
        return port;
    }

    public final String getServiceName() {
        return serviceName;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeInt(port);
        dest.writeString(serviceName);
        dest.writeInt(bufferSize);
        boolean[] accessExternlFlag = new boolean[1];
        accessExternlFlag[0] = booleanFlag;
        dest.writeBooleanArray(accessExternlFlag);
    }
}
