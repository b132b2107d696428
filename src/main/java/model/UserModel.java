package model;

/**
 * The fields of the register and profile forms
 */
public class UserModel {
	public String action;
	public String name;
	public String password;
	public String passwordConfirm;
	public String fullName;
	public String email;
	public boolean notify;
}
