package ralvefen.kidneyfoundation.views.home.tabviews;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ralvefen.kidneyfoundation.AnalyticsTrackers;
import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.utils.ReplaceFragment;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RecomendacionesWebViewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RecomendacionesWebViewFragment extends Fragment {
    /**
     * Key for the page address: newInstance stores param1 under it and onCreate reads it back into
     * mParam1_url.
     */
    private static final String ARG_PARAM1_url = "url";
    private static final String ARG_PARAM2 = "param2";
    WebView webView;
    private String mParam1_url;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    AnalyticsTrackers mTracker;
    public RecomendacionesWebViewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RecomendacionesWebViewFragment.
     */
    public static RecomendacionesWebViewFragment newInstance(String param1, String param2) {
        RecomendacionesWebViewFragment fragment = new RecomendacionesWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1_url, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each time this fragment is created, one analytics event is logged with the
        // recommendations title as its label, before the arguments are read.
        mTracker = AnalyticsTrackers.getInstance();
        // Action Tracking
        mTracker.trackEvent("ui_action", "button_press", getResources().getString(R.string.Recommendaciones));
        if (getArguments() != null) {
            mParam1_url = getArguments().getString(ARG_PARAM1_url);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recomendaciones_web_view, container, false);

        // The logo is a static view on HomeActivity. This screen hides it, and nothing in this
        // fragment shows it again.
        HomeActivity.imageViewLogo.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.Recommendaciones);


        webView = (WebView) view.findViewById(R.id.webView);
        Log.v("Recommendations URL: ", mParam1_url);
        startWebView(mParam1_url);

        // The root view has to be focusable in touch mode and hold focus, or its key listener
        // never gets the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back swaps in a new RecomendacionesFragment in the tab content container instead
                // of popping the back stack. Returning true keeps the activity from handling back
                // as well.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    backToRecomendacionesFragment();

                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    private void backToRecomendacionesFragment() {

        Fragment fragment = new RecomendacionesFragment();
        ReplaceFragment.replaceFragment(fragment, getFragmentManager(), android.R.id.tabcontent);
    }

    private void startWebView(String url) {

        //Create new webview Client to show progress dialog
        //When opening a url or click on link

        webView.setWebViewClient(new WebViewClient() {
            // One dialog per client. It is created on the first resource load and never reset to
            // null, so it appears at most once for the life of this WebView.
            ProgressDialog progressDialog;

            //Without this method url links are opened in a new browser, not in the webview
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside the
                // WebView instead of handing it to an external browser.
                view.loadUrl(url);
                return true;
            }

            //Show loader on url load
            @Override
            public void onLoadResource(WebView view, String url) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.loading));
                    // The dialog can't be cancelled, so the user can't close it with back;
                    // onPageFinished is what dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        });

        //Set web view
        //Zoom control on web
        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport scales the page to fit the screen width when it first
        // loads.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);

        //Load url in web view
        webView.loadUrl(url);

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Callback for interaction events of this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
