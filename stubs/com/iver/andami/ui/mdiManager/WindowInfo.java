/*
 * Stand-in for the host program's WindowInfo: a window's mode, size and title.
 */
package com.iver.andami.ui.mdiManager;

public class WindowInfo {

	/** Mode bit of a modal dialog. */
	public static final int MODALDIALOG = 8;

	int mode;
	private int width;
	private int height;
	private String title = "";

	public WindowInfo(int mode) {
		this.mode = mode;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getTitle() {
		return title;
	}
}
