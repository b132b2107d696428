package util;

/**
 * Turns the text of a post into the form it is stored in (escaped HTML with
 * line breaks and emoticon images) and back into the form it is edited in.
 */
public class TextProcessor {

	private static final String[] ICONS = { ":)", ":(", "0]", "8)", "8o", ":b", ":D", ";)", ":o" };
	private static final String[] IMAGES = { "smile", "frown", "alien", "glasses", "nerd", "tongue", "happy", "wink", "embarassed" };

	private static String iconTag(int i) {
		return "<img src=\"emoticons/" + IMAGES[i] + ".gif\" alt=\"" + ICONS[i] + "\" border=\"0\">";
	}

	/**
	 * Returns the trimmed string, "" for null
	 */
	public static String normStr(String s) {
		return s == null ? "" : s.trim();
	}

	/**
	 * Prepares the posted text for storing: escapes HTML, marks line breaks
	 * and replaces the emoticons with their images
	 */
	public static String preProcess(String s) {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		next:
		while (i < s.length()) {
			for (int j = 0; j < ICONS.length; j++) {
				if (s.startsWith(ICONS[j], i)) {
					sb.append(iconTag(j));
					i += ICONS[j].length();
					continue next;
				}
			}
			char ch = s.charAt(i++);
			switch (ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\r': break;
			case '\n': sb.append("<br>\n"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Turns stored text back into the text the user edits (still escaped,
	 * so it may be printed into a textarea)
	 */
	public static String postProcess(String s) {
		if (s == null) return "";
		for (int j = 0; j < ICONS.length; j++) {
			s = s.replace(iconTag(j), ICONS[j]);
		}
		return s.replace("<br>", "");
	}

	/**
	 * Formats stored text for viewing: quoted lines are set apart
	 */
	public static String viewProcess(String s) {
		if (s == null) return "";
		StringBuffer sb = new StringBuffer();
		String[] lines = s.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) sb.append("\n");
			if (lines[i].startsWith("&gt;")) {
				sb.append("<span class=\"quote\">").append(lines[i]).append("</span>");
			} else {
				sb.append(lines[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * Quotes each line of the text for a reply
	 */
	public static String reply(String s) {
		StringBuffer sb = new StringBuffer();
		String[] lines = s.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			sb.append("&gt; ").append(lines[i]).append("\n");
		}
		return sb.toString();
	}

	/**
	 * Escapes text for output inside HTML markup and attribute values
	 */
	public static String escapeHtml(String s) {
		if (s == null) return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the file name without the client's directories
	 */
	public static String extractFileName(String path) {
		if (path == null) return "";
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(i + 1);
	}
}
