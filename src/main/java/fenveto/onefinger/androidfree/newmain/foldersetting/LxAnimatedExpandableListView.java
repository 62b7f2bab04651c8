/*
 * Expands and collapses groups by swapping a group's children for a single DummyView row whose
 * height a ValueAnimator drives. The list calls startAnimation on the adapter and then expandGroup
 * or notifyDataSetChanged, which makes the list rebind the group so that getChildView shows the
 * DummyView, measures the real children and starts the animator on the first bind. Per-group state
 * lives in the adapter's SparseArray, keyed by group position. While a group has an entry there,
 * getChildrenCount reports one child and getChildType reports the animating type. When an animator
 * ends without being cancelled, the entry is removed and the group either shows its real children
 * or is collapsed. setAdapter must run before any animated call, because the adapter field stays
 * null until then.
 */
package fenveto.onefinger.androidfree.newmain.foldersetting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView whose groups can open and close with their children sliding in and out.
 * While a group animates, the adapter reports one child for it: a stand-in view that draws the
 * real children and grows or shrinks in height. The adapter must be an
 * AnimatedExpandableListAdapter.
 */
public class LxAnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public LxAnimatedExpandableListView(Context context) {
        super(context);
    }

    public LxAnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for any other adapter. The back-reference lets a
        // finished collapse call collapseGroup on this list.
        this.adapter = (AnimatedExpandableListAdapter) adapter;
        this.adapter.listView = this;
    }

    /**
     * A group whose header is the last visible row, or below it, opens at once, since its
     * children would slide in off screen.
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        int flatPosition = getFlatListPosition(getPackedPositionForGroup(groupPosition));
        // The animation is registered before expandGroup, because the rebuild that expandGroup
        // triggers is what binds the DummyView. For example, with the header at flat position 5
        // and the last visible row at 12 the group slides open, while a header at 12 opens at
        // once.
        if (flatPosition < getLastVisiblePosition()) {
            adapter.startAnimation(groupPosition, true);
        }
        return expandGroup(groupPosition);
    }

    /**
     * The group stays expanded until its children have slid away. A group whose first child is
     * off screen closes at once.
     */
    public boolean collapseGroupWithAnimation(int groupPosition) {
        // The first child's flat position is tested because that is where the DummyView will
        // appear.
        int flatPosition = getFlatListPosition(getPackedPositionForChild(groupPosition, 0));
        if (flatPosition < getFirstVisiblePosition() || flatPosition > getLastVisiblePosition()) {
            return collapseGroup(groupPosition);
        }
        adapter.startAnimation(groupPosition, false);
        // Makes the list ask again for the child count, which is now 1, so the children are
        // replaced by a shrinking DummyView; the real collapseGroup runs only in the end listener.
        adapter.notifyDataSetChanged();
        // This is still true at this point, since the group collapses only after the slide.
        return isGroupExpanded(groupPosition);
    }

    /**
     * Closes every open group without animation.
     */
    public void closeAllItems() {
        // Collapsing a group that is already closed leaves it as it is, so every group can be
        // passed.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            collapseGroup(i);
        }
    }

    /**
     * Adapter for LxAnimatedExpandableListView. Subclasses give their children through
     * getRealChildrenCount and getRealChildView; the child methods of BaseExpandableListAdapter
     * are taken over to slot in the animating stand-in.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * The types must lie in 0 to getChildTypeCount() - 1 so the list recycles each kind
         * separately; getRealChildView is then never handed a recycled DummyView.
         */
        private static final int TYPE_REAL = 0;
        private static final int TYPE_ANIMATING = 1;

        /**
         * A group has an entry only while it is animating, and the entry is removed when its slide
         * finishes.
         */
        private final SparseArray<GroupAnimation> animations = new SparseArray<>();
        private LxAnimatedExpandableListView listView;

        public abstract int getRealChildrenCount(int groupPosition);

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        void startAnimation(int groupPosition, boolean expanding) {
            // If startAnimation runs again before the group is bound, the existing entry and its
            // height are kept, and only the direction changes.
            GroupAnimation animation = animations.get(groupPosition);
            if (animation == null) {
                animation = new GroupAnimation();
                // Opening starts from nothing. Closing starts from the full height, measured when
                // the stand-in is first bound.
                animation.height = expanding ? 0 : -1;
                animations.put(groupPosition, animation);
            } else if (animation.animator != null) {
                // Reversing mid-way carries on from the current height.
                animation.animator.cancel();
                animation.animator = null;
            }
            animation.expanding = expanding;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return animations.get(groupPosition) != null ? 1 : getRealChildrenCount(groupPosition);
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            return animations.get(groupPosition) != null ? TYPE_ANIMATING : TYPE_REAL;
        }

        @Override
        public final int getChildTypeCount() {
            return 2;
        }

        @Override
        public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            final GroupAnimation animation = animations.get(groupPosition);
            if (animation == null) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }

            // A recycled DummyView is reused only when it is one; otherwise a new one is made.
            final DummyView dummy = convertView instanceof DummyView
                    ? (DummyView) convertView : new DummyView(parent.getContext());
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            // The children are rebuilt on every bind, so their full height follows the adapter's
            // current data.
            int fullHeight = dummy.setViews(groupPosition, width, parent);
            // Replaces the -1 marker of a closing group with the measured full height, so the
            // collapse starts from fully open.
            if (animation.height < 0) {
                animation.height = fullHeight;
            }
            // The update listener resizes whichever view last displayed the group, because the
            // list may rebind the group to a different recycled DummyView mid-animation.
            animation.dummy = dummy;
            dummy.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    animation.height));

            // Only the first bind starts an animator, and later rebinds just reattach the view.
            // For example, opening a group whose children measure 240 px runs 0 → 240 over 300 ms.
            if (animation.animator == null) {
                animation.animator = ValueAnimator.ofInt(animation.height,
                        animation.expanding ? fullHeight : 0);
                animation.animator.setDuration(ANIMATION_DURATION);
                animation.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        animation.height = (Integer) valueAnimator.getAnimatedValue();
                        animation.dummy.getLayoutParams().height = animation.height;
                        animation.dummy.requestLayout();
                    }
                });
                animation.animator.addListener(new AnimatorListenerAdapter() {
                    // cancel() on an Animator calls onAnimationCancel and then onAnimationEnd.
                    // This flag stops a reversed slide from removing the entry that the new
                    // direction still needs.
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator a) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator a) {
                        if (cancelled) {
                            return;
                        }
                        // Once the entry is removed, getChildrenCount returns the real count
                        // again, so a refresh shows the real children and collapseGroup hides
                        // them.
                        animations.remove(groupPosition);
                        if (animation.expanding) {
                            notifyDataSetChanged();
                        } else {
                            listView.collapseGroup(groupPosition);
                        }
                    }
                });
                animation.animator.start();
            }
            return dummy;
        }

        private static class GroupAnimation {
            boolean expanding;
            int height;
            ValueAnimator animator;
            DummyView dummy;
        }

        /**
         * Draws the real children stacked from its top, clipped to its own animated height.
         */
        private class DummyView extends View {

            private final List<View> views = new ArrayList<>();

            DummyView(Context context) {
                super(context);
            }

            /**
             * Measures and lays out fresh real children for the group at the given width, and
             * returns their total height.
             */
            int setViews(int groupPosition, int width, ViewGroup parent) {
                // Each child is built with a null convertView, so none of them is shared with the
                // list's recycled rows.
                views.clear();
                int count = getRealChildrenCount(groupPosition);
                int total = 0;
                for (int i = 0; i < count; i++) {
                    View child = getRealChildView(groupPosition, i, i == count - 1, null, parent);
                    ViewGroup.LayoutParams lp = child.getLayoutParams();
                    // A positive fixed height is measured exactly, and WRAP_CONTENT or
                    // MATCH_PARENT is measured unbounded. For example, lp.height 48 gives exactly
                    // 48, while WRAP_CONTENT (-2) lets the child choose.
                    int heightSpec = lp != null && lp.height > 0
                            ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
                    // Each child is laid out at the origin because onDraw translates the canvas to
                    // the child's slot.
                    child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                    total += child.getMeasuredHeight();
                    views.add(child);
                }
                invalidate();
                return total;
            }

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.save();
                // The clip hides the part of the children below the current animated height.
                canvas.clipRect(0, 0, getWidth(), getHeight());
                int top = 0;
                for (View view : views) {
                    // Children that start below the visible height are skipped, since the clip
                    // would hide them.
                    if (top >= getHeight()) {
                        break;
                    }
                    canvas.save();
                    canvas.translate(0, top);
                    view.draw(canvas);
                    canvas.restore();
                    top += view.getMeasuredHeight();
                }
                canvas.restore();
            }
        }
    }
}
