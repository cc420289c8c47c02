package ralvefen.kidneyfoundation.views.home.tabviews;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvanex.mvc.models.fundacion.AppModel;

import java.util.ArrayList;
import java.util.List;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.adapter.RecomendacionesAdapter;
import ralvefen.kidneyfoundation.models.HandleXML;
import ralvefen.kidneyfoundation.models.RecomendacionesModel;
import ralvefen.kidneyfoundation.sdk.CheckConnection;
import ralvefen.kidneyfoundation.utils.RecommendationsCallback;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

/**
 * Recommendations tab: reads the feed at the "url" argument with HandleXML and lists its items as
 * cards through RecomendacionesAdapter.
 */
public class RecomendacionesFragment extends Fragment implements RecommendationsCallback {
    /**
     * Key for the feed address, as HomeFragment puts it in the tab arguments.
     */
    private static final String ARG_PARAM1_url = "url";
    private String mParam1_url;
    RecyclerView recyclerView;
    TextView textViewMessage;

    public RecomendacionesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1_url = getArguments().getString(ARG_PARAM1_url);
        }
        // The web view's back creates this fragment without arguments, so the address is then
        // worked out as HomeFragment does.
        if (mParam1_url == null) {
            mParam1_url = AppModel.getInstance().getAppConfig() == null ? "https://health-org.example/contenido/tu-alimentacion/" : AppModel.getInstance().getAppConfig().getParameter("ws-recommendations");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.Recommendaciones);
        HomeActivity.imageViewLogo.setVisibility(View.GONE);

        View view = inflater.inflate(R.layout.fragment_recomendaciones, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_recomendaciones);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        textViewMessage = (TextView) view.findViewById(R.id.textView_message);

        if (CheckConnection.isNetworkAvailable(getActivity()) && mParam1_url != null) {
            textViewMessage.setText(R.string.loading);
            new HandleXML(mParam1_url, this).fetchXML();
        } else {
            textViewMessage.setText(R.string.internetnotavailable);
            Toast.makeText(getActivity(), R.string.internetnotavailable, Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Called on HandleXML's thread once the whole feed is read. The items are copied there, since
     * the next HandleXML clears the shared list, and shown on the main thread.
     */
    @Override
    public void onSuccess() {
        final List<RecomendacionesModel> list = new ArrayList<>(HandleXML.arrayList);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have left the screen while the feed was downloading.
                if (!isAdded() || getView() == null) {
                    return;
                }
                // The manager that owns the tab content container, so a card can replace this
                // fragment with the web view.
                recyclerView.setAdapter(new RecomendacionesAdapter(getActivity(), list, getFragmentManager()));
                if (list.isEmpty()) {
                    textViewMessage.setText(R.string.reco_empty);
                    textViewMessage.setVisibility(View.VISIBLE);
                } else {
                    textViewMessage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called on HandleXML's thread when the feed could not be downloaded or parsed.
     */
    @Override
    public void onFailure() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || getView() == null) {
                    return;
                }
                textViewMessage.setText(R.string.reco_error);
                textViewMessage.setVisibility(View.VISIBLE);
            }
        });
    }
}
