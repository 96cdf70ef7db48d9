/*
 * Builds the paths of the icon skin inside the default-icon jar under the resource directory and
 * stores them in ResourceReader's static fields. It then loads the processing, finish-flag and
 * numbered GPS cursor images into static fields that other classes read. The image fields stay
 * null until updateIconPaths has run. getScreenSizeFactor yields a factor that can be passed to
 * it.
 */
package com.pellatec.gpslocation.tools;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;

public class IconResourceReader {

	public static Image GPS_FINISH_ICON;

	public static Image PROCESSING_ICON;

	public static Image[] GPS_CURSOR_ICON;

	public static int PROCESS_ICON_X = 90;

	public static int PROCESS_ICON_Y = 105;

	public static int PROCESS_ICON_SIZE = 60;

	public static String ICON_PATH = "";

	public static String DEFAULT_ICON_DIR = "icons";

	public static String ICONS_JAR = "DefaultIcons.jar!";

	public static String JAR_PREFIX = "jar:file:";

	/**
	 * The folder argument picks the skin unless the factor is 2 or 3, which override it with img48
	 * or img72; any other factor keeps the given folder. A cursor icon that throws is logged and
	 * its slot stays null, so the array always has GPS_CURSOR_ICON_COUNT entries. Failures on the
	 * first two images are not caught here.
	 */
	public static void updateIconPaths(String img_subfolder,
			int devicePixelFactor) {
		// Read DefaultIcons files
		ICON_PATH = ResourceReader.resourceDir + File.separator
				+ DEFAULT_ICON_DIR + File.separator + ICONS_JAR
				+ ResourceReader.FILE_SEPARATOR_INSIDE_JAR;

		ResourceReader.IMG_SKIN_PATH = JAR_PREFIX + ICON_PATH + "img"
				+ ResourceReader.FILE_SEPARATOR_INSIDE_JAR + img_subfolder;
		ResourceReader.IMG_SKIN_PREFIX = img_subfolder + "_";

		// High-density screens use larger icon sets
		switch (devicePixelFactor) {
		case 2:
			ResourceReader.IMG_SKIN_PATH = JAR_PREFIX + ICON_PATH + "img"
					+ ResourceReader.FILE_SEPARATOR_INSIDE_JAR + "img48";
			ResourceReader.IMG_SKIN_PREFIX = "img48_";
			break;
		case 3:
			ResourceReader.IMG_SKIN_PATH = JAR_PREFIX + ICON_PATH + "img"
					+ ResourceReader.FILE_SEPARATOR_INSIDE_JAR + "img72";
			ResourceReader.IMG_SKIN_PREFIX = "img72_";
			break;
		}

		PROCESSING_ICON = ResourceReader.getResourceImage(
				ResourceReader.IMG_SKIN_PATH, "processing.png");
		GPS_FINISH_ICON = ResourceReader.getResourceImage(
				ResourceReader.IMG_SKIN_PATH, "finish_flag_white.png");
		GPS_CURSOR_ICON = new Image[ResourceReader.GPS_CURSOR_ICON_COUNT];
		for (int i = 0; i < ResourceReader.GPS_CURSOR_ICON_COUNT; i++) {
			try {
				GPS_CURSOR_ICON[i] = ResourceReader.getResourceImage(
						ResourceReader.IMG_SKIN_PATH, "gps_cursor_" + i
								+ ".png");
			} catch (Exception ex) {
				System.err.println("Unable to read GPS icon # " + i + " : "
						+ ex.getMessage());
			}
		}
	}

	/**
	 * Integer division buckets the DPI: 0–191 gives 0 or 1 and falls to the default 1, 192–287
	 * gives 2, 288–383 gives 3, and 384 or more gives 4+ and also falls back to 1. For example,
	 * 144 dpi gives 1 and 200 dpi gives 2.
	 */
	public static int getScreenSizeFactor() {
		int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		System.out.println("Device screen resolution: " + dpi);

		switch (dpi / 96) {
		case 2: {
			return 2;
		}
		case 3: {
			return 3;
		}
		default:
			return 1;
		}
	}

	public static File getResourceFolder(String dir) {
		String filePath = ResourceReader.resourceDir + File.separator + dir;
		File resp = new File(filePath);
		return resp;
	}

}
