package com.google.ads;

/**
 * Stand-in for the old ads SDK's AdSize: a banner's width and height in dp.
 */
public final class AdSize {
	private final int width;
	private final int height;

	/**
	 * This stub has only a plain width and height; the SDK's AdSize also has ready sizes such as
	 * BANNER.
	 */
	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** getWidth */
	public int a() {
		return width;
	}

	/** getHeight */
	public int b() {
		return height;
	}
}
