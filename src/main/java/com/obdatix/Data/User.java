/*
 * Holds the user that LoginAPI builds from the login answer. Only the email can be read, and null
 * arguments replace the empty defaults.
 */
package com.obdatix.Data;

/**
 * The logged-in user: names and email as the server gives them at login.
 */
public class User {
	String firstName = "";
	String lastName = "";
	String email = "";

	public User(String firstName, String lastName, String email) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
	}

	public String getEmail() {
		return email;
	}
}
