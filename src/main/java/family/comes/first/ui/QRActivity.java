/*
 * Reads the user number from TinyDB, shows it as text and draws it pixel by pixel as a 512 by 512
 * QR code bitmap; the back arrow just finishes the screen.
 */
package family.comes.first.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import family.comes.first.R;
import family.comes.first.util.TinyDB;

/**
 * Shows the user's number and its QR code, for another member to scan.
 */
public class QRActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        String userId = new TinyDB(this).getString("user_id");
        ((TextView) findViewById(R.id.tv_user_id)).setText(userId);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // An empty user number, as before registration, makes zxing throw
            // IllegalArgumentException, which is caught below; the text still shows and the QR
            // image stays empty.
            BitMatrix matrix = new QRCodeWriter().encode(userId, BarcodeFormat.QR_CODE, 512, 512);
            // RGB_565 is enough for black and white and uses 2 bytes per pixel instead of 4; the
            // loop makes 512 × 512 = 262,144 setPixel calls.
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) findViewById(R.id.iv_qr)).setImageBitmap(bitmap);
        } catch (WriterException | IllegalArgumentException e) {
            Log.e("QRActivity", "no QR code for user id '" + userId + "'", e);
        }
    }
}
