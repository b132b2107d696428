package util;

import java.lang.reflect.Field;

import javax.servlet.http.HttpServletRequest;

/**
 * Fills the public fields of a model from the same-named request parameters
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
}
