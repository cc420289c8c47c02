package ralvefen.kidneyfoundation.utils;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

public class SecondLevelExpandableListView extends ExpandableListView {

    public SecondLevelExpandableListView(Context context) {
        super(context);
    }

    //Measure with a very large AT_MOST height so the nested list is laid out with all its rows
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height constraint is ignored, so the list reports its full content height,
        // capped at 999999.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(999999,
                View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
