package tv.dorbetro.helper.phone.bean;

/**
 * One step of the adb help of a TV model: its number, its text and the URL of its image.
 */
public class HelpStep {
	/**
	 * All three fields stay null until set, and nothing here parses or checks them.
	 */
	private String id;
	private String label;
	private String imageUrl;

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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
