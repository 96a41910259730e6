/*
 * Holds one stored account id, as built by PrefsStore.loadSaftnetAccount.
 */
package com.bradanor.mobilemet;

/**
 * The alerts service's account id for one host and key.
 */
final class SaftnetAccount {
	final int saftnetId;

	SaftnetAccount(int saftnetId) {
		this.saftnetId = saftnetId;
	}
}
