/*
 * Ends a Bluetooth-enable request: with startSearch true it starts the searcher's scan, otherwise
 * it reports SEARCH_RESULT_NOT_ENABLED with no result.
 */
package com.zalvelio.sportwatch.ble;

final class DelayedSearchTask implements Runnable {
	final SearchStartCallback owner;
	final boolean startSearch;
	DelayedSearchTask(SearchStartCallback startSearchCallback, boolean start) {
		owner = startSearchCallback;
		startSearch = start;
	}

	@Override
	public final void run() {
		if (startSearch) {
			this.owner.owner.startScan();
		} else {
			owner.owner.callbackSearch(BluetoothLESearcher.SEARCH_RESULT_NOT_ENABLED, null);
		}
	}
}
