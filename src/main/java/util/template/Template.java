package util.template;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A text template whose placeholders ${name} are filled by matchers
 */
public class Template {

	private ArrayList matchers = new ArrayList();

	public void addMatcher(Matcher matcher) {
		matchers.add(matcher);
	}

	/**
	 * Reads the template file and returns its text with the placeholders filled
	 * (a placeholder no matcher checks stays as it is)
	 */
	public String parse(File file) throws IOException {
		StringBuffer text = new StringBuffer();
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				text.append(line).append("\n");
			}
		} finally {
			in.close();
		}
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int i;
		while ((i = text.indexOf("${", start)) >= 0) {
			int end = text.indexOf("}", i);
			if (end < 0) break;
			String name = text.substring(i + 2, end);
			sb.append(text.substring(start, i));
			sb.append(fill(name, text.substring(i, end + 1)));
			start = end + 1;
		}
		sb.append(text.substring(start));
		return sb.toString();
	}

	private String fill(String name, String placeholder) {
		for (int i = 0; i < matchers.size(); i++) {
			Matcher m = (Matcher) matchers.get(i);
			if (m.check(name)) return m.match(name);
		}
		return placeholder;
	}
}
