/*
 * A JSON request whose constructor sets a path with no host as its request URL.
 */
package com.jalrevo.tumeng.data;

public class UpdateVersionRequestData extends JSONRequestData {

	public UpdateVersionRequestData() {
		setRequestUrl("/advise/Update19MVersion");
	}
}
