/*
 * Shows recommendations as cards with a title and a description. Tapping a title opens its link in
 * a RecomendacionesWebViewFragment inside the tab content when the network is available, and shows
 * a short message otherwise. The share icon sends the item's link as plain text through a system
 * chooser.
 */
package ralvefen.kidneyfoundation.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.models.RecomendacionesModel;
import ralvefen.kidneyfoundation.sdk.CheckConnection;
import ralvefen.kidneyfoundation.utils.ReplaceFragment;
import ralvefen.kidneyfoundation.views.home.tabviews.RecomendacionesWebViewFragment;

/**
 * This adapter is used to display recomendaciones content
 */

public class RecomendacionesAdapter extends RecyclerView.Adapter<RecomendacionesAdapter.RecomendacionesViewHolder>{
    /**
     * Overwritten on each bind, so it holds the anchor built for the most recently bound card.
     */
    String shareLink="";
    List<RecomendacionesModel> recomendacionesList;
    FragmentManager fragmentManager;
    Context context;

    public RecomendacionesAdapter(Context context, List<RecomendacionesModel> recomendacionesList, FragmentManager fragmentManager){
        this.recomendacionesList = recomendacionesList;
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    @Override
    public RecomendacionesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated with the parent for its layout params but not attached, since
        // RecyclerView adds it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_recommendaciones, parent, false);
        return new RecomendacionesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecomendacionesViewHolder holder, final int position) {
        holder.title.setText(recomendacionesList.get(position).getTitle());
        holder.description.setText(recomendacionesList.get(position).getDescription());

        // The listener takes the bound position, so it opens the link of the card currently in
        // this holder.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWebView(recomendacionesList.get(position).getLink());
            }
        });

        shareLink = "<a href='"+recomendacionesList.get(position).getLink()+"'>'"+recomendacionesList.get(position).getTitle()+"'</a>";

        holder.imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser's title is the share_via string; the text sent is the item's link.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, recomendacionesList.get(position).getLink());
                sendIntent.setType("text/plain");
                context.startActivity(Intent.createChooser(sendIntent, context.getText(R.string.share_via)));
            }
        });
    }

    private void showWebView(String url) {
        // Without a network the fragment is not created and only a short message is shown.
        if (CheckConnection.isNetworkAvailable(context)) {
            RecomendacionesWebViewFragment fragment = new RecomendacionesWebViewFragment();
            Bundle bundle = new Bundle();
            // The link is passed to the fragment under the key "url".
            bundle.putString("url",url);
            fragment.setArguments(bundle);
            // The web view fragment takes the place of the current content of the tab host's
            // tabcontent container.
            ReplaceFragment.replaceFragment(fragment,fragmentManager,android.R.id.tabcontent);
        } else {
            Toast.makeText(context, R.string.internetnotavailable,Toast.LENGTH_SHORT ).show();
        }
    }

    @Override
    public int getItemCount() {
        return recomendacionesList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only calls the parent implementation.
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Static, so a holder keeps no reference to the adapter; its four views are found once, when
     * the card is created.
     */
    public static class RecomendacionesViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView title;
        TextView description;
        ImageView imageViewShare;

        RecomendacionesViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cardView);
            title = (TextView)itemView.findViewById(R.id.textView_title);
            description = (TextView)itemView.findViewById(R.id.textView_description);
            imageViewShare = (ImageView)itemView.findViewById(R.id.imageView_share);
        }
    }
}
