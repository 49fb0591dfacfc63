package dev.sellevik.ocdapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class eBookActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook);

        // The eBook is read online; HowActivity opens this screen only when a network is connected.
        WebView ebook_web = findViewById(R.id.ebook_web);
        ebook_web.loadUrl(getString(R.string.ebook_url));
    }
}
