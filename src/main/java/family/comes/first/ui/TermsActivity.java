/*
 * Shows the terms text in a scrollable TextView. A back icon finishes the activity and returns to
 * the screen that opened it, such as StartupActivity.
 */
package family.comes.first.ui;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import family.comes.first.R;

public class TermsActivity extends AppCompatActivity {

    private RelativeLayout toolBar;
    private TextView tvText;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        initView();
    }

    private void initView() {
        toolBar = findViewById(R.id.toolBar);
        tvText = findViewById(R.id.tv_text);
        // Long terms text scrolls inside the view instead of being cut off.
        tvText.setMovementMethod(new ScrollingMovementMethod());
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this screen the same way system Back would.
                finish();
            }
        });
    }
}
