package security;

/**
 * The privilege levels of a user in a forum
 */
public class Privilege {

	/**
	 * Returns the name of a privilege level
	 */
	public static String getNameById(int id) {
		switch (id) {
		case 0: return "none";
		case 1: return "read";
		case 2: return "post";
		case 3: return "moderate";
		case 100: return "admin";
		default: return String.valueOf(id);
		}
	}
}
