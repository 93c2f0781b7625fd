/*
 * Carries one TV user between the screens and the local users table: UserInfoDao writes every
 * field except id into a row and fills all nine back from one, and insert sets id to the new row
 * id. A row is found by the pair seId and tvClientId, so both must be set before an update or a
 * replacing insert.
 */
package tv.dorbetro.helper.phone.model;

import java.io.Serializable;

/**
 * One TV user (a contact pushed to a TV) of the account seId. id is the local database row id,
 * empty until the user has been stored or read back; geo is "lat,lng".
 */
public class UserInfo implements Serializable {
	/**
	 * Kept at 1 so a stream written before a compatible field change still reads back; changing it
	 * makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String seId;
	private String tvClientId;
	private String name;
	private String appellation;
	private String phoneNumber;
	private String inputAddress;
	private String locateAddress;
	private String geo;

	public String getId() {
		return id;
	}

	/**
	 * Holds the SQLite row id as text; e.g. row 7 becomes "7", which queryById takes as its key.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getSeId() {
		return seId;
	}

	public void setSeId(String seId) {
		this.seId = seId;
	}

	public String getTvClientId() {
		return tvClientId;
	}

	public void setTvClientId(String tvClientId) {
		this.tvClientId = tvClientId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppellation() {
		return appellation;
	}

	public void setAppellation(String appellation) {
		this.appellation = appellation;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getInputAddress() {
		return inputAddress;
	}

	public void setInputAddress(String inputAddress) {
		this.inputAddress = inputAddress;
	}

	public String getLocateAddress() {
		return locateAddress;
	}

	public void setLocateAddress(String locateAddress) {
		this.locateAddress = locateAddress;
	}

	public String getGeo() {
		return geo;
	}

	public void setGeo(String geo) {
		this.geo = geo;
	}

	@Override
	public String toString() {
		return "UserInfo [id=" + id + ", seId=" + seId + ", tvClientId=" + tvClientId
				+ ", name=" + name + ", appellation=" + appellation + ", phoneNumber=" + phoneNumber
				+ ", inputAddress=" + inputAddress + ", locateAddress=" + locateAddress
				+ ", geo=" + geo + "]";
	}
}
