/*
 * Reuses the terms screen from TermsActivity and, after its onCreate has set the screen up, swaps
 * the toolbar title and body text for the privacy policy strings.
 */
package family.comes.first.ui;

import android.os.Bundle;
import android.widget.TextView;

import family.comes.first.R;

/**
 * The terms screen showing the privacy policy.
 */
public class PrivacyActivity extends TermsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.privacy_policy);
        ((TextView) findViewById(R.id.tv_text)).setText(R.string.privacy_text);
    }
}
