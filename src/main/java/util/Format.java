package util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats values for display
 */
public class Format {

	/**
	 * Returns the date and time, "" for null
	 */
	public static String dateTime(Date d) {
		if (d == null) return "";
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
	}

	/**
	 * Returns the file size in bytes, KB or MB
	 */
	public static String fileSize(long size) {
		if (size < 1024) return size + " bytes";
		if (size < 1024 * 1024) return (size / 1024) + " KB";
		return (size / (1024 * 1024)) + " MB";
	}
}
