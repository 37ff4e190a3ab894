/*
 * Checks that a password is 6 to 16 characters long, both inclusive; null input throws.
 */
package com.lanvario.utils;

public class AccountUtils {
	private static final int MIN_LENGTH = 6;
	private static final int MAX_LENGTH = 16;
	
	public static boolean checkPassword(String password) {
		int size = password.length();
		if (size < MIN_LENGTH || size > MAX_LENGTH) {
			return false;
		}
		return true;
	}
}
