/*
 * Immutable value carrying one URL string that is set at construction.
 */
package com.ralvotor.n1044682.event;

public class HTML5AppStartEvent {

	private final String url;

	public HTML5AppStartEvent(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
