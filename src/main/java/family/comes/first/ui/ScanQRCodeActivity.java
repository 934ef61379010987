/*
 * Runs the camera preview on a SurfaceView: surfaceCreated opens the camera and registers this
 * activity for frames, onPreviewFrame tries to decode each frame, and surfaceDestroyed releases
 * the camera. The first decoded text goes to addMember as the userNo, together with the current
 * circle id, and the adding flag stops further decoding while that call is pending. On success the
 * returned member list is saved to TinyDB and the activity finishes with RESULT_OK. On failure a
 * toast shows and scanning resumes.
 */
package family.comes.first.ui;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import family.comes.first.R;
import family.comes.first.api.APIInterface;
import family.comes.first.api.Client;
import family.comes.first.model.currentcircle.CurrentCircleResponce;
import family.comes.first.util.TinyDB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Decodes the camera's preview frames until one holds a QR code, then adds that user number to
 * the user's circle and returns RESULT_OK.
 */
public class ScanQRCodeActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    /** True while an addMember call runs, so later frames are not decoded. */
    private boolean adding;
    TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr);
        tinyDB = new TinyDB(this);
        ((SurfaceView) findViewById(R.id.surfaceView)).getHolder().addCallback(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Opens the first back-facing camera; its preview frames are delivered on the thread
            // that opened it, here the main thread, which also runs the Retrofit callbacks that
            // reset adding.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Reached when the camera is held elsewhere, or when the device has no back camera, so
            // open returns null and the next call throws NullPointerException; scanning then stays
            // off.
            Toast.makeText(this, "Camera is not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Clearing the callback first stops frames from arriving after release, and nulling
            // the field makes a second destroy a no-op.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (adding) {
            return;
        }
        // Frames use the default NV21 preview format, whose first width × height bytes are the
        // luminance plane that PlanarYUVLuminanceSource reads; the crop is the whole frame, and
        // the final false means no horizontal flip.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decode throws a ReaderException subtype when the frame holds no readable code, which
            // leaves adding false so the next frame is tried.
            String userNo = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            addMember(userNo);
        } catch (ReaderException e) {
            // No QR code in this frame; wait for the next one.
        }
    }

    private void addMember(String userNo) {
        // Set before the request, so frames that arrive meanwhile return at once; it is reset only
        // on failure, because success finishes the activity.
        adding = true;
        Map<String, Object> jsonmap = new HashMap<>();
        jsonmap.put("circleId", tinyDB.getString("current_circle_id"));
        jsonmap.put("userNo", userNo);
        Client.getClient().create(APIInterface.class).addMember(Client.signedParams(this, jsonmap), jsonmap).enqueue(new Callback<CurrentCircleResponce>() {
            @Override
            public void onResponse(Call<CurrentCircleResponce> call, Response<CurrentCircleResponce> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    // The cast holds because getData returns the ArrayList field the response was
                    // parsed into.
                    tinyDB.putListString("my_circle_members_list", (ArrayList<String>) response.body().getData());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    adding = false;
                    Toast.makeText(ScanQRCodeActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CurrentCircleResponce> call, Throwable t) {
                adding = false;
                Toast.makeText(ScanQRCodeActivity.this, "Something went wrong, Please check your Internet Connections", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
