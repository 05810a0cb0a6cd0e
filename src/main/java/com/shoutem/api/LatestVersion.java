package com.shoutem.api;

import java.io.Serializable;

public class LatestVersion implements Serializable {

	private static final long serialVersionUID = 1L;
	private final int version;
	private final String path;

	public LatestVersion(int version, String path) {
		this.version = version;
		this.path = path;
	}

	public int getVersion() {
		return version;
	}

	public String getPath() {
		return path;
	}
}
