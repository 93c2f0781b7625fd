package tv.dorbetro.helper.phone.bean;

/**
 * One step of the adb help of a TV model: its number, its text and the URL of its image (kept as
 * the version).
 */
public class HelpStep {
	private String id;
	private String label;
	private String version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
