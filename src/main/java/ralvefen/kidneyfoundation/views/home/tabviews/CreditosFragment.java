/*
 * Shows the credits screen: on view creation it sets the shared activity toolbar's title to the
 * credits string, hides the logo held in HomeActivity's static image view, and inflates the
 * credits layout without a parent container.
 */
package ralvefen.kidneyfoundation.views.home.tabviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

public class CreditosFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.Créditos);
        HomeActivity.imageViewLogo.setVisibility(View.GONE);
        return inflater.inflate(R.layout.fragment_creditos,null);
    }
}
