/*
 * Shows a description page in a WebView and, when a video address is stored, a tappable text that
 * opens the video tutorial screen. On view creation it retitles the activity toolbar, hides
 * HomeActivity's logo, and loads the English or the default bundled HTML asset depending on the
 * system language. It then reads the video address from Preferences into finalUrl, which the click
 * listener later passes to DescriptionVideoTutorial under the "video_url" extra.
 */
package ralvefen.kidneyfoundation.views.home.tabviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.views.home.DescriptionVideoTutorial;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

public class Discription extends Fragment {
    /**
     * Holds the address read in onCreateView. The click listener reads this field when tapped, so
     * it sends whatever value the field has at that moment.
     */
    String finalUrl="";
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
                             Bundle savedInstanceState) {

        Toolbar toolbar=(Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.Discription);
        HomeActivity.imageViewLogo.setVisibility(View.GONE);
        View rootView = inflator.inflate(R.layout.fragment_description, container,
                false);
        WebView web = (WebView)rootView.findViewById(R.id. web );
        TextView videotutiral_txt=(TextView) rootView.findViewById(R.id.txtVideoTutorial);
        // JavaScript is enabled before the asset is loaded, so scripts in the bundled pages can
        // run.
        web.getSettings().setJavaScriptEnabled(true);
        if (CheckSystemLanguage.isSystemLanguageEnglish()) {
            web.loadUrl("file:///android_asset/descriptionen.html");
        } else {
            web.loadUrl("file:///android_asset/description.html");
        }
        finalUrl= Preferences.getVideo_Url(getActivity());
        // An empty stored address hides both the label and the tappable text, so the listener set
        // below can only be triggered when an address exists.
        if (finalUrl.equals("")){
            TextView videotiral=(TextView) rootView.findViewById(R.id.videotutiral);
            videotiral.setVisibility(View.GONE);
            videotutiral_txt.setVisibility(View.GONE);
        }
        else {
            TextView videotiral=(TextView) rootView.findViewById(R.id.videotutiral);
            videotiral.setVisibility(View.VISIBLE);
            videotutiral_txt.setVisibility(View.VISIBLE);
        }
        videotutiral_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(getActivity(),DescriptionVideoTutorial.class);
                intent.putExtra("video_url",finalUrl);
                startActivity(intent);
            }
        });
        return rootView;

    }
}
