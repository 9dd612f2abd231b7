// Stand-in for the maker SDK's repackaged Universal-Image-Loader ImageScaleType.
package com.shidian.SDK.imageloader.core.assist;

public enum ImageScaleType {
	/**
	 * Only IN_SAMPLE_INT exists here, though UIL has more values.
	 */
	IN_SAMPLE_INT;

	/** The matching Universal-Image-Loader 1.9.5 value. */
	public com.nostra13.universalimageloader.core.assist.ImageScaleType toUil() {
		return com.nostra13.universalimageloader.core.assist.ImageScaleType.valueOf(name());
	}
}
