// Stand-in for the image cropper's entry class: the request code, result code and extras that
// UCropActivity reads and returns.
package com.yalantis.ucrop;

public final class UCrop {
	public static final int REQUEST_CROP = 7;
	// a code no other activity here returns (the TTS data checks return -3..1)
	public static final int RESULT_ERROR = 200;

	public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
	public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
	public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
	public static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
	public static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
	public static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
	public static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";

	public static final class Options {
		public static final String EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality";
	}
}
