package com.ixlavik.android.mm;

import com.ixlavik.lib.utils.OrderNumWorker;

/**
 * Makes the order id an MM billing is placed with: 16 digits and capital letters.
 */
final class OrderIdFactory {

	static String create() {
		// 16 is the length of the id.
		return OrderNumWorker.maker(16);
	}
}
