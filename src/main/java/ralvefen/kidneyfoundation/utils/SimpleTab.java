package ralvefen.kidneyfoundation.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvefen.kidneyfoundation.R;

/**
 * A strip of tabs, each an icon over a label (tab_layout), built with {@link Builder} and added to
 * a container by {@link #injectInto(ViewGroup)}. Tapping a tab marks it selected and reports it,
 * with its index in the order the items were added, to the {@link OnTabClickListener}.
 */
public class SimpleTab {

    private final Context context;
    private final List<Item> items;
    private final OnTabClickListener onTabClickListener;
    private final List<View> tabViews = new ArrayList<>();

    private SimpleTab(Builder builder) {
        context = builder.context;
        items = builder.items;
        onTabClickListener = builder.onTabClickListener;
    }

    /**
     * Adds the strip, full width, at the end of the holder. The tabs share the width equally and
     * none is selected until one is tapped.
     */
    public void injectInto(ViewGroup holder) {
        LinearLayout strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        tabViews.clear();
        for (int i = 0; i < items.size(); i++) {
            final Item item = items.get(i);
            final int position = i;

            View tab = layoutInflater.inflate(R.layout.tab_layout, strip, false);
            ((ImageView) tab.findViewById(R.id.tab_img)).setImageResource(item.iconRes);
            ((TextView) tab.findViewById(R.id.tab_txt)).setText(item.labelRes);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(position);
                    if (onTabClickListener != null) {
                        onTabClickListener.onItemClick(view, item, position);
                    }
                }
            });

            strip.addView(tab, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabViews.add(tab);
        }

        holder.addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Like the tab hosts, the selected tab gets the accent colour. setSelected also reaches the
     * icon, so a selector drawable such as tab_historical_selector shows its selected state.
     */
    private void select(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            View tab = tabViews.get(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(context.getResources().getColor(
                    i == position ? R.color.colorAccent : R.color.transparent));
        }
    }

    /**
     * One tab: a string resource for the label and a drawable resource for the icon.
     */
    public static class Item {
        private int labelRes;
        private int iconRes;

        public Item setLabelWithIcon(int labelRes, int iconRes) {
            this.labelRes = labelRes;
            this.iconRes = iconRes;
            return this;
        }
    }

    public interface OnTabClickListener {
        void onItemClick(View view, Item item, int position);
    }

    public static class Builder {
        private final Context context;
        private final List<Item> items = new ArrayList<>();
        private OnTabClickListener onTabClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Items become tabs in the order they are added.
         */
        public Builder newItem(Item item) {
            items.add(item);
            return this;
        }

        public Builder setOnTabClickListener(OnTabClickListener onTabClickListener) {
            this.onTabClickListener = onTabClickListener;
            return this;
        }

        public SimpleTab create() {
            return new SimpleTab(this);
        }
    }
}
