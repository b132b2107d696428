package util.template;

/**
 * Fills the placeholders of a template it recognizes
 */
public interface Matcher {

	/**
	 * Tells whether this matcher fills the named placeholder
	 */
	public boolean check(String name);

	/**
	 * Returns the value of the named placeholder
	 */
	public String match(String name);
}
