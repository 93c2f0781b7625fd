package tv.dorbetro.helper.phone.model;

import android.graphics.drawable.Drawable;

/**
 * One shown step of the adb help: its number, its label and its picture (null until loaded).
 */
public class AppItem {
	private String id;
	private String label;
	/**
	 * A Drawable ties the item to the screen. The class is neither Serializable nor Parcelable.
	 */
	private Drawable icon;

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

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
