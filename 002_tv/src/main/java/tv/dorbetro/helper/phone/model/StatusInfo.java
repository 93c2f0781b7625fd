package tv.dorbetro.helper.phone.model;

/**
 * A pair of strings from a server list: the id as status and the name as message (an
 * administrative division, a TV model).
 */
public class StatusInfo {
	/**
	 * Both fields are null until set. status holds an id as a string and is not parsed here.
	 */
	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
