/*
 * Decodes an image Uri into a downsampled RGB_565 bitmap and turns it upright.
 * decodeOrientedBitmap first finds a rotation angle from EXIF or the content provider, then reads
 * the image bounds, then opens the Uri again for the sampled decode in decodeSampled. A failed
 * orientation lookup only means no rotation, while a failed open or decode makes the method return
 * null.
 */
package mobi.alriro.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

import mobi.alriro.lib.bitmap.BitmapUtils2;

public class BitmapDecoder {
	public static Bitmap decodeOrientedBitmap(Context context, Uri imageUri,
			int maxSquare) {

		Bitmap result = null;

		// 计算原始的旋转角度
		int rotation = -1;
		// Rotation stays -1 when the Uri has no scheme, has a scheme other than file or content,
		// or the lookup throws.
		String scheme = imageUri.getScheme();
		if (scheme != null) {
			try {
				if (scheme.equalsIgnoreCase("file")) {
					ExifInterface exifInterface = new ExifInterface(
							imageUri.getPath());
					rotation = (int) BitmapUtils2.getRotationDegrees(exifInterface
							.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
				} else if (scheme.equalsIgnoreCase("content")) {

					try {

						// For content Uris the provider's orientation is tried first, and the EXIF
						// data of the resolved file path is read only if that call throws.
						rotation = BitmapUtils2.getImageOrientation(context,
								imageUri);
					} catch (Exception e) {


						String imagePath = BitmapUtils2.getImagePathFromUri(
								context, imageUri);
						ExifInterface exifInterface = new ExifInterface(
								imagePath);
						rotation = (int) BitmapUtils2
								.getRotationDegrees(exifInterface
										.getAttributeInt(
												ExifInterface.TAG_ORIENTATION,
												1));
					}

				}
			} catch (Exception e) {
				// 读取失败时不旋转
			}
		}

		// 获取图片边界值
		// 通道1
		InputStream inputStream;
		try {
			inputStream = context.getContentResolver().openInputStream(
					imageUri);
			// The bounds pass reads through its own freshly opened stream, so the decode below
			// needs another new stream rather than a half-read one.
			BitmapFactory.Options options = BitmapUtils2
					.getStreamBoundsOptions(context.getContentResolver()
							.openInputStream(imageUri));
			inputStream.close();

			// 通道2
			inputStream = context.getContentResolver().openInputStream(imageUri);

			Bitmap decoded = decodeSampled(inputStream, options, maxSquare, maxSquare);
			inputStream.close();



			// Both -1 (unknown) and 0 keep the decoded bitmap as it is.
			if (rotation != -1 && rotation != 0) {
				Matrix matrix = new Matrix();

				// createBitmap maps the source rectangle through the matrix and shifts it back to
				// the origin, so a 90 degree turn of a 400x300 bitmap yields 300x400 whatever the
				// pivot.
				matrix.setRotate(rotation, decoded.getWidth(), decoded.getHeight());
				result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(),
						decoded.getHeight(), matrix, true);


			} else {
				result = decoded;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Takes the sample size from the bounds already in options2 and clears inJustDecodeBounds so
	 * pixels are really decoded, with RGB_565 at two bytes per pixel and no alpha.
	 */
	private static Bitmap decodeSampled(InputStream inputStream,
			BitmapFactory.Options options2, int maxWidth, int maxHeight) {
		options2.inSampleSize = BitmapUtils2
				.computeSampleSize(options2, maxWidth,
						maxHeight);
		options2.inJustDecodeBounds = false;
		options2.inPurgeable = true;
		options2.inInputShareable = true;
		options2.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(inputStream, null, options2);

	}


}
