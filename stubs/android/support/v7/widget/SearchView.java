// Stand-in for the support library's android.support.v7.widget.SearchView (not on Maven Central): the
// framework SearchView, which reports query changes and submits to its OnQueryTextListener.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
