/*
 * Shows a video page inside a full-screen WebView, loading the URL passed in the "video_url"
 * intent extra. The WebView is paused and resumed along with the activity, and the back arrow, the
 * title text and the system back key each close the screen.
 */
package ralvefen.kidneyfoundation.views.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.InvocationTargetException;

import ralvefen.kidneyfoundation.R;

public class DescriptionVideoTutorial extends AppCompatActivity {
    WebView displayVideo;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_tutorial);
        // Yields an empty string when the extra has no "video_url" key.
        String videoUrl = getIntent().getExtras().getString("video_url", "");
        displayVideo = (WebView)findViewById(R.id.webview_reg);
        ImageView backButton = (ImageView)findViewById(R.id.backbtn);
        TextView actionBarTitle = (TextView)findViewById(R.id.actionbar);

        // Returning false lets the WebView load each followed link itself instead of handing it to
        // another app.
        displayVideo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return false;
            }
        });
        // Scripts are enabled so pages that depend on JavaScript can run.
        displayVideo.getSettings().setJavaScriptEnabled(true);
        displayVideo.loadUrl(videoUrl);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        actionBarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // WebView.onPause is looked up and invoked by reflection with no arguments, asking the
            // page to pause what it can while the activity is hidden; every reflection failure is
            // swallowed.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(displayVideo, (Object[]) null);

        } catch(ClassNotFoundException cnfe) {

        } catch(NoSuchMethodException nsme) {

        } catch(InvocationTargetException ite) {

        } catch (IllegalAccessException iae) {

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Undoes the pause requested in onPause.
        displayVideo.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
