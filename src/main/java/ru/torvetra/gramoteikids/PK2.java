/*
 * Holds two static string arrays, names and desc, both empty.
 */
package ru.torvetra.gramoteikids;

public class PK2 {
	static String[] names = {

	};

	static String[] desc = {

	};

}
