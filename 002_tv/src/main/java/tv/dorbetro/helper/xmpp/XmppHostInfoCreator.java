/*
 * Parcelable creator that rebuilds XmppHostInfo objects from a Parcel and makes XmppHostInfo
 * arrays of a given size.
 */
package tv.dorbetro.helper.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final class XmppHostInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new XmppHostInfo(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new XmppHostInfo[size];
	}
}
