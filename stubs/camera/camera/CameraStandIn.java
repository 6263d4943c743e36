// Stand-in for the device camera: its frame is the image file named by the system property
// camera.image, or null while that is unset (the scanner then keeps waiting).
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CameraStandIn {

	public static Bitmap getFrame() {
		String path = System.getProperty("camera.image");
		return path == null ? null : BitmapFactory.decodeFile(path);
	}
}
