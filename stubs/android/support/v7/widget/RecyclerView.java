// Stand-in for the support library's android.support.v7.widget.RecyclerView (not on Maven Central): a
// vertical list that makes, binds and recycles the rows its Adapter gives for the visible part only,
// scrolls them by touch (with nested scrolling and fling), lets ItemDecorations inset and draw around
// rows, and offers touches to OnItemTouchListeners first.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;

    @SuppressWarnings("rawtypes")
    private Adapter adapter;
    private LayoutManager layout;
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener activeTouchListener;
    /** Free holders by view type. */
    private final SparseArray<ArrayList<ViewHolder>> pool = new SparseArray<>();
    private final State state = new State();
    private final Rect offsets = new Rect();
    private boolean dataChanged;
    /** Anchor of the rows: adapter position of the top row, and how far it reaches above the top edge. */
    private int firstPosition, firstOffset;
    private int rowsWidth;

    private final int touchSlop, minFlingVelocity, maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private int lastY;
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    private final OverScroller scroller;
    private final Runnable flingStep = new Runnable() {
        private int lastFlingY;

        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                int dy = y - lastFlingY;
                lastFlingY = y;
                if (scroller.isFinished() || scrollRowsBy(dy) != dy) {
                    scroller.abortAnimation();
                } else {
                    postOnAnimation(this);
                    return;
                }
            }
            lastFlingY = 0;
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
        setNestedScrollingEnabled(true);
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.hosts.remove(this);
        }
        removeAllViews();
        pool.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.hosts.add(this);
        }
        firstPosition = firstOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    @SuppressWarnings("rawtypes")
    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        requestLayout();
    }

    /** Rows are laid out on each pass either way, so this changes nothing here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        setWillNotDraw(false);
        requestLayout();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /** The adapter position the row view shows, or NO_POSITION. */
    public int getChildAdapterPosition(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams && ((LayoutParams) lp).holder != null
                ? ((LayoutParams) lp).holder.position : NO_POSITION;
    }

    /** The topmost row under the point (in this view's coordinates), or null. */
    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    void onDataChanged() {
        dataChanged = true;
        requestLayout();
    }

    // ---- rows ----

    private static LayoutParams params(View row) {
        return (LayoutParams) row.getLayoutParams();
    }

    @SuppressWarnings("unchecked")
    private ViewHolder obtain(int position) {
        int type = adapter.getItemViewType(position);
        ArrayList<ViewHolder> free = pool.get(type);
        ViewHolder holder = free != null && !free.isEmpty() ? free.remove(free.size() - 1)
                : adapter.onCreateViewHolder(this, type);
        holder.viewType = type;
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private void recycle(ViewHolder holder) {
        holder.position = NO_POSITION;
        ArrayList<ViewHolder> free = pool.get(holder.viewType);
        if (free == null) {
            free = new ArrayList<>();
            pool.put(holder.viewType, free);
        }
        free.add(holder);
    }

    /** Puts the holder's view in as a row at index (-1 = last), with its decoration insets, measured. */
    private View addRow(ViewHolder holder, int index, boolean detached) {
        View row = holder.itemView;
        ViewGroup.LayoutParams p = row.getLayoutParams();
        LayoutParams lp = p instanceof LayoutParams ? (LayoutParams) p
                : p == null ? generateDefaultLayoutParams() : generateLayoutParams(p);
        lp.holder = holder;
        if (detached) {
            attachViewToParent(row, index, lp);
        } else {
            addViewInLayout(row, index, lp, true);
        }
        lp.insets.setEmpty();
        for (ItemDecoration decoration : decorations) {
            offsets.setEmpty();
            decoration.getItemOffsets(offsets, row, this, state);
            lp.insets.left += offsets.left;
            lp.insets.top += offsets.top;
            lp.insets.right += offsets.right;
            lp.insets.bottom += offsets.bottom;
        }
        int widthUsed = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                + lp.insets.left + lp.insets.right;
        int heightUsed = lp.topMargin + lp.bottomMargin + lp.insets.top + lp.insets.bottom;
        row.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(rowsWidth, MeasureSpec.EXACTLY), widthUsed, lp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightUsed, lp.height));
        return row;
    }

    private static int outerHeight(View row) {
        LayoutParams lp = params(row);
        return row.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + lp.insets.top + lp.insets.bottom;
    }

    private static int outerTop(View row) {
        return row.getTop() - params(row).topMargin - params(row).insets.top;
    }

    private static int outerBottom(View row) {
        return row.getBottom() + params(row).bottomMargin + params(row).insets.bottom;
    }

    /** Lays the row out with its outer top at y; returns its outer bottom. */
    private int placeRow(View row, int y) {
        LayoutParams lp = params(row);
        int left = getPaddingLeft() + lp.leftMargin + lp.insets.left;
        int top = y + lp.topMargin + lp.insets.top;
        row.layout(left, top, left + row.getMeasuredWidth(), top + row.getMeasuredHeight());
        return y + outerHeight(row);
    }

    /**
     * Lays out rows from the anchor down to bottom (Integer.MAX_VALUE: all of them), reusing the rows
     * already there unless the data changed. Returns the outer bottom of the last row.
     */
    private int fill(int bottom) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        SparseArray<ViewHolder> scrap = new SparseArray<>();
        ArrayList<ViewHolder> stale = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = params(getChildAt(i)).holder;
            if (dataChanged || holder.position >= count) {
                stale.add(holder);
            } else {
                scrap.put(holder.position, holder);
            }
        }
        detachAllViewsFromParent();
        for (ViewHolder holder : stale) {
            removeDetachedView(holder.itemView, false);
            recycle(holder);
        }
        dataChanged = false;
        if (firstPosition >= count) {
            firstPosition = Math.max(0, count - 1);
            firstOffset = 0;
        }
        int y = getPaddingTop() - firstOffset;
        for (int pos = firstPosition; pos < count && y < bottom; pos++) {
            ViewHolder holder = scrap.get(pos);
            if (holder != null) {
                scrap.remove(pos);
                y = placeRow(addRow(holder, -1, true), y);
            } else {
                y = placeRow(addRow(obtain(pos), -1, false), y);
            }
        }
        for (int i = 0; i < scrap.size(); i++) {
            removeDetachedView(scrap.valueAt(i).itemView, false);
            recycle(scrap.valueAt(i));
        }
        if (y < bottom && bottom != Integer.MAX_VALUE && (firstPosition > 0 || firstOffset > 0)) {
            // the rows end above the bottom edge while some are scrolled off the top: bring them down
            y += -scrollRowsBy(y - bottom);
        }
        if (count == 0) {
            firstPosition = firstOffset = 0;
        }
        invalidate();
        return y;
    }

    /** Scrolls the rows by dy (positive shows later rows) as far as there are rows; returns the part done. */
    int scrollRowsBy(int dy) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int count = adapter.getItemCount();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        if (dy > 0) {
            View last = getChildAt(getChildCount() - 1);
            int lastBottom = outerBottom(last);
            int pos = params(last).holder.position;
            while (lastBottom - dy < bottom && pos + 1 < count) {
                lastBottom = placeRow(addRow(obtain(++pos), -1, false), lastBottom);
            }
            dy = Math.min(dy, Math.max(0, lastBottom - bottom));
        } else {
            View first = getChildAt(0);
            int firstTop = outerTop(first);
            int pos = params(first).holder.position;
            while (firstTop - dy > top && pos > 0) {
                View row = addRow(obtain(--pos), 0, false);
                firstTop -= outerHeight(row);
                placeRow(row, firstTop);
            }
            dy = Math.max(dy, Math.min(0, firstTop - top));
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(-dy);
        }
        for (int i = getChildCount() - 1; i >= 0 && getChildCount() > 1; i--) {
            View row = getChildAt(i);
            if (outerBottom(row) <= top || outerTop(row) >= bottom) {
                removeViewInLayout(row);
                recycle(params(row).holder);
            }
        }
        View first = getChildAt(0);
        firstPosition = params(first).holder.position;
        firstOffset = top - outerTop(first);
        invalidate();
        return dy;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? getSuggestedMinimumWidth()
                : MeasureSpec.getSize(widthSpec);
        rowsWidth = width;
        int height = MeasureSpec.getSize(heightSpec);
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            boolean unbounded = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED;
            int content = fill(unbounded ? Integer.MAX_VALUE : height - getPaddingBottom()) + getPaddingBottom();
            height = unbounded ? content : Math.min(content, height);
        }
        setMeasuredDimension(width, Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rowsWidth = r - l;
        fill(b - t - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this, state);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---- touch ----

    private boolean offerToListeners(MotionEvent e) {
        for (OnItemTouchListener listener : new ArrayList<>(touchListeners)) {
            if (listener.onInterceptTouchEvent(this, e) && e.getActionMasked() != MotionEvent.ACTION_CANCEL) {
                activeTouchListener = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
            activeTouchListener = null;
        }
        if (offerToListeners(e)) {
            endDrag();
            return true;
        }
        trackDrag(e);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (activeTouchListener != null && action != MotionEvent.ACTION_DOWN) {
            activeTouchListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeTouchListener = null;
            }
            return true;
        }
        activeTouchListener = null;
        // the listeners saw the down in onInterceptTouchEvent; the later events may come straight here
        if (action != MotionEvent.ACTION_DOWN && offerToListeners(e)) {
            endDrag();
            return true;
        }
        if (layout == null) {
            return false;
        }
        trackDrag(e);
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener listener : touchListeners) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    private void trackDrag(MotionEvent e) {
        if (layout == null || !layout.canScrollVertically()) {
            return;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        int y = (int) (e.getY() + 0.5f);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker.clear();
                velocityTracker.addMovement(e);
                scroller.abortAnimation();
                lastY = y;
                dragging = false;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(e);
                int dy = lastY - y;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                    dy += dy > 0 ? -touchSlop : touchSlop;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    lastY = y;
                    dragBy(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.addMovement(e);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityY = -velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocityY) > minFlingVelocity && !dispatchNestedPreFling(0, velocityY)) {
                    dispatchNestedFling(0, velocityY, true);
                    scroller.fling(0, 0, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    postOnAnimation(flingStep);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
    }

    private void dragBy(int dy) {
        if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset)) {
            dy -= scrollConsumed[1];
            lastY -= scrollOffset[1];
        }
        int done = scrollRowsBy(dy);
        if (dispatchNestedScroll(0, done, 0, dy - done, scrollOffset)) {
            lastY -= scrollOffset[1];
        }
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
        stopNestedScroll();
    }

    // ---- nested types ----

    /** Gives the rows: makes a holder per view type and binds it to a position. */
    public static abstract class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> hosts = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView host : hosts) {
                host.onDataChanged();
            }
        }
    }

    /** A row view and the position it is bound to. */
    public static abstract class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Says which way the rows scroll; the rows here are always laid out top to bottom. */
    public static abstract class LayoutManager {
        public boolean canScrollVertically() {
            return false;
        }
    }

    /** Insets rows and draws under them. */
    public static abstract class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.setEmpty();
        }
    }

    /** Sees the list's touches before its rows and scrolling do, and may take them over. */
    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static class State {
    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder holder;
        final Rect insets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
