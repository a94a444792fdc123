package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult: the result of a call, handed to a callback.
 */
public final class PendingResult {
	private final Result result;

	public PendingResult(Result result) {
		this.result = result;
	}

	/** setResultCallback */
	public void a(ResultCallback callback) {
		callback.onResult(result);
	}
}
