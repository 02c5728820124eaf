// Stand-in for the image cropper's screen: no UI; it cuts the largest centred region with the
// requested aspect ratio (EXTRA_ASPECT_RATIO_X:Y), shrinks it to fit the maximum size and writes
// it as JPEG to the output URI.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Bundle extras = getIntent().getExtras();
			Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
			Bitmap cropped = crop(extras);
			try (OutputStream out = getContentResolver().openOutputStream(output, "wt")) {
				int quality = extras.getInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
				if (!cropped.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
					throw new IOException("Could not write " + output);
				}
			}
			setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
		} catch (Exception e) {
			setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
		}
		finish();
	}

	/**
	 * Unlike uCrop's screen, where the user drags and zooms the frame, this region is fixed: a
	 * 400x300 image at ratio 1:1 has 400 > 300, so width becomes 300 and the cut starts at x = 50.
	 */
	private Bitmap crop(Bundle extras) throws IOException {
		Uri input = extras.getParcelable(UCrop.EXTRA_INPUT_URI);
		Bitmap source;
		try (InputStream in = getContentResolver().openInputStream(input)) {
			source = BitmapFactory.decodeStream(in);
		}
		if (source == null) {
			throw new IOException("Could not decode " + input);
		}
		int width = source.getWidth();
		int height = source.getHeight();
		float ratioX = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X);
		float ratioY = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y);
		if (ratioX > 0 && ratioY > 0) {
			if (width * ratioY > height * ratioX) {
				width = Math.max(1, Math.round(height * ratioX / ratioY));
			} else {
				height = Math.max(1, Math.round(width * ratioY / ratioX));
			}
		}
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
				(source.getHeight() - height) / 2, width, height);
		float scale = 1f;
		int maxX = extras.getInt(UCrop.EXTRA_MAX_SIZE_X);
		int maxY = extras.getInt(UCrop.EXTRA_MAX_SIZE_Y);
		if (maxX > 0) {
			scale = Math.min(scale, (float) maxX / width);
		}
		if (maxY > 0) {
			scale = Math.min(scale, (float) maxY / height);
		}
		if (scale < 1f) {
			cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
					Math.max(1, Math.round(height * scale)), true);
		}
		return cropped;
	}
}
