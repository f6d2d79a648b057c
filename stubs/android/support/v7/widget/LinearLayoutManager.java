// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager (not on Maven
// Central): rows one under another, scrolling vertically unless a subclass says otherwise.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }
}
