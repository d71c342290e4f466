// Stand-in for the Unicom data-package SDK LTKeeper: it reports that no data package is ordered.
package com.liantong;

public class LTKeeper {
	public static class State {
		/** 0: no package ordered. */
		public int orderState;
	}

	public static State getState() {
		return new State();
	}
}
