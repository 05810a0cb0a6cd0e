/*
 * Holds the single Otto Bus instance that every caller of getInstance shares.
 */
package com.ralvotor.n1044682.event;

import com.squareup.otto.Bus;

public final class BusProvider {

	private static final Bus BUS = new Bus();

	public static Bus getInstance() {
		return BUS;
	}
}
