/*
 * Serializable pair of a bundle's version number and the local path of its downloaded zip.
 */
package com.shoutem.api;

import java.io.Serializable;

public class LatestVersion implements Serializable {

	private static final long serialVersionUID = 1L;
	public final int version;
	public final String path;

	public LatestVersion(int version, String path) {
		this.version = version;
		this.path = path;
	}
}
