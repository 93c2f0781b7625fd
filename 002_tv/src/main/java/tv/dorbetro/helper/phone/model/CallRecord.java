package tv.dorbetro.helper.phone.model;

/**
 * One row of the call log list: consecutive calls with the same number and type are folded into
 * one row, count says how many. name is the contact's name, null when the number is no contact.
 */
public class CallRecord {
	private String number;
	private String name;
	private long date;
	private int type;
	private int count;

	/**
	 * All fields start at null or 0 until set. A new CallRecord has count 0, not 1.
	 */
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
