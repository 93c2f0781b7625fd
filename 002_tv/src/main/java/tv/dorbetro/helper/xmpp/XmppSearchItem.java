package tv.dorbetro.helper.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One place found by the POI search: name, phone number and address, plus the distance in metres
 * when the search had a center (else -1). Parcelable, so a screen can hand it back in an intent.
 */
public final class XmppSearchItem implements Parcelable {
	/**
	 * The platform finds CREATOR by this name through reflection, so it must stay public static.
	 */
	public static final Creator CREATOR = new XmppSearchItemCreator();

	String name;
	String number;
	String address;
	int distance = -1;

	public XmppSearchItem(String name, String number, String address) {
		this.name = name;
		this.number = number;
		this.address = address;
	}

	/**
	 * Fields are read in the order writeToParcel writes them.
	 */
	XmppSearchItem(Parcel in) {
		name = in.readString();
		number = in.readString();
		address = in.readString();
		distance = in.readInt();
	}

	public final void setDistance(int distance) {
		this.distance = distance;
	}

	public final String getName() {
		return name;
	}

	public final String getNumber() {
		return number;
	}

	public final String getAddress() {
		return address;
	}

	/**
	 * 0: the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// A field added here must be read at the same place in the Parcel constructor, or every
		// later field shifts.
		dest.writeString(name);
		dest.writeString(number);
		dest.writeString(address);
		dest.writeInt(distance);
	}

	@Override
	public final String toString() {
		return "XmppSearchItem [name=" + name + ", number=" + number + ", address=" + address + ", distance=" + distance + "]";
	}
}
