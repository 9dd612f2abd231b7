// Stand-in for the maker SDK's repackaged Universal-Image-Loader FailReason.
package com.shidian.SDK.imageloader.core.assist;

public class FailReason {
	private final com.nostra13.universalimageloader.core.assist.FailReason reason;

	public FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
		this.reason = reason;
	}

	@Override
	public String toString() {
		return reason.getType() + (reason.getCause() != null ? ": " + reason.getCause() : "");
	}
}
