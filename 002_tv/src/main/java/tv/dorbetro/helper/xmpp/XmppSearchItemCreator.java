/*
 * Parcelable creator that rebuilds XmppSearchItem objects from a Parcel and makes XmppSearchItem
 * arrays of a given size.
 */
package tv.dorbetro.helper.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final class XmppSearchItemCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new XmppSearchItem(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new XmppSearchItem[size];
	}
}
