package com.ixvotec.share;

/*
 * holds the single shared ShareManager instance
 */
public final class ShareManagerHolder {
	/**
	 * Built when the class is first loaded, so the JVM makes it exactly once without locking.
	 */
	public final static ShareManager instance = new ShareManager();
}
