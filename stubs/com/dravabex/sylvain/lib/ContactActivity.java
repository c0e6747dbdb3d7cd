// Small replacement of the maker's library contact form, written from this app's calls.
package com.dravabex.sylvain.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Form to write a message to the developer, sent by e-mail, with a way to the FAQ.
 */
public class ContactActivity extends AppCompatActivity {

    private static final String EXTRA_TITLE = "contact_title";
    private static final String EXTRA_EMAIL = "contact_email";
    private static final String EXTRA_SUBJECT = "contact_subject";
    private static final String EXTRA_FAQ_INTENT = "contact_faq_intent";

    private EditText messageEditText;

    public static Intent getIntent(Context context, String title, String email, String subject, Intent faqIntent) {
        Intent intent = new Intent(context, ContactActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_SUBJECT, subject);
        intent.putExtra(EXTRA_FAQ_INTENT, faqIntent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        setContentView(createContentView(title));
    }

    private View createContentView(String title) {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView titleTextView = new TextView(this);
        titleTextView.setText(title);
        titleTextView.setTextSize(22);
        layout.addView(titleTextView);

        messageEditText = new EditText(this);
        messageEditText.setHint("Your message");
        messageEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        messageEditText.setMinLines(6);
        messageEditText.setGravity(Gravity.TOP | Gravity.START);
        layout.addView(messageEditText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button sendButton = new Button(this);
        sendButton.setText("Send");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail();
            }
        });
        layout.addView(sendButton);

        Button faqButton = new Button(this);
        faqButton.setText("FAQ");
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity((Intent) getIntent().getParcelableExtra(EXTRA_FAQ_INTENT));
            }
        });
        layout.addView(faqButton);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        return scrollView;
    }

    private void sendEmail() {
        String email = getIntent().getStringExtra(EXTRA_EMAIL);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra(EXTRA_SUBJECT));
        intent.putExtra(Intent.EXTRA_TEXT, messageEditText.getText().toString());
        startActivity(intent);
    }
}
