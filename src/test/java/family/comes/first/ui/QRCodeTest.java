/*
 * Tests both sides of the QR flow. QRActivity draws the user's number as a QR bitmap, which ZXing
 * decodes back, and ScanQRCodeActivity is fed camera frames built from a ZXing-encoded code. The
 * scanner helper waits for the startup dialog to close, taps Add on the Location tab and fires the
 * surface callback; showQr then pushes one frame through the camera's preview callback. Scan
 * results are checked by their effect on the member list and TinyDB.
 */
package family.comes.first.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import family.comes.first.AppTestBase;
import family.comes.first.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class QRCodeTest extends AppTestBase {

    /** Opens the scanner from the Location tab, its preview surface ready. */
    private ScanQRCodeActivity scanner(MainActivity main) {
        // Waits for the startup dialog to close first, so the Add tap reaches the activity instead
        // of arriving while the dialog is up.
        waitFor(() -> !dialog().isShowing());
        click(main.findViewById(R.id.lay_add));
        ScanQRCodeActivity scan = open(main, ScanQRCodeActivity.class);
        // Invokes the surface callback by hand, as the preview surface would, before any frame is
        // fed.
        scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.surfaceView)).getHolder());
        return scan;
    }

    /** Feeds the camera one preview frame (NV21) holding a QR code of text. */
    private static void showQr(ScanQRCodeActivity scan, String text) throws Exception {
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter size, which
        // makes 3/2 bytes per pixel. For 640x480 that is 307200 + 153600 = 460800 bytes. Only the
        // luma plane is written; chroma stays zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and light ones 255, giving the decoder full contrast.
                frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void myQrDecodesToTheUserNumber() throws Exception {
        tinyDB.putString("user_id", "100001");
        QRActivity activity = Robolectric.setupActivity(QRActivity.class);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("100001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        assertEquals("100001", text(activity, R.id.tv_user_id));
    }

    @Test
    public void scanningAnotherUsersQrAddsThemToMyCircle() throws Exception {
        MainActivity main = startMain();
        String other = register("device-2");
        ScanQRCodeActivity scan = scanner(main);
        showQr(scan, other);
        waitFor(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // The scanner's RESULT_OK is delivered to MainActivity by hand; the member list then
        // reloads and must show the scanned user.
        shadowOf(main).receiveResult(scan.getIntent(), Activity.RESULT_OK, null);
        RecyclerView list = main.findViewById(R.id.recyler_members);
        waitFor(() -> rows(list) == 1);
        assertEquals(other, ((TextView) row(list, 0).findViewById(R.id.tv_id)).getText().toString());
    }

    @Test
    public void anUnknownNumberIsRefusedAndNothingIsStored() throws Exception {
        MainActivity main = startMain();
        ScanQRCodeActivity scan = scanner(main);
        showQr(scan, "999999");
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scan.isFinishing());
        // After a refused scan, the stored member list still holds only the user's own id.
        assertEquals(Collections.singletonList(tinyDB.getString("user_id")), tinyDB.getListString("my_circle_members_list"));
    }
}
