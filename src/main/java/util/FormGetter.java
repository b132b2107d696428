package util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.servlet.http.HttpServletRequest;

/**
 * Fills the public fields of a model from the same-named request parameters, and finds
 * the uploaded files of a form
 */
public class FormGetter {

	/**
	 * String fields get the parameter or "", boolean fields true when the parameter is "true"
	 */
	public static void getFields(Object model, HttpServletRequest request) throws IllegalAccessException {
		Field[] fields = model.getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			String value = request.getParameter(fields[i].getName());
			if (fields[i].getType() == String.class) {
				fields[i].set(model, value == null ? "" : value);
			} else if (fields[i].getType() == boolean.class) {
				fields[i].setBoolean(model, "true".equals(value));
			}
		}
	}

	/**
	 * The file that holds the upload of the file field <code>name</code>: the server keeps
	 * each upload as a temporary file in java.io.tmpdir, so a value naming any other file is refused
	 */
	public static File getUpload(HttpServletRequest request, String name) throws IOException {
		File file = new File(request.getParameter(name)).getCanonicalFile();
		if (!file.getParentFile().equals(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile()))
			throw new FileNotFoundException(name + " is not an upload");
		return file;
	}
}
