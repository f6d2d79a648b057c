/*
 * Shows a sorted list of calculator names, each row with a coloured icon and a heart that marks
 * the entry as a favourite. The favourite set is persisted as a string set under "favourite_set"
 * in the private "calc_pref" preferences. The constructor loads that set into memory. Each click
 * on a heart goes through toggleFavourite, which flips membership, plays the animation and writes
 * the whole set back. bindItem gives each row's heart a numeric tag; because tags are compared
 * through String.valueOf, an Integer tag of 101 matches the stored string "101".
 */
package com.jalnotia.calculator.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.CustomBootstrapBrand;
import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.beardedhen.androidbootstrap.api.attributes.BootstrapBrand;
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Extends the raw RecyclerView.Adapter, so the framework callbacks near the end only delegate,
 * casting the holder to FavouriteViewHolder.
 */
class FavouriteListAdapter extends RecyclerView.Adapter {
    /**
     * Same list object the caller passed in, so the constructor's sort reorders the caller's list
     * too.
     */
    private ArrayList<String> items;
    private Context context;
    private BootstrapBrand brand;
    /**
     * In-memory working copy of the persisted favourites; it holds tags as strings, and each click
     * rewrites the stored set from it.
     */
    private Set<String> favouriteTags;

    public FavouriteListAdapter(ArrayList<String> items, Context context) {
        this.items = items;
        // Sorting here fixes the display order once; positions passed to bindItem index into this
        // sorted order.
        Collections.sort(items);
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        // Copied into a new HashSet so that later add and remove calls work on this adapter's own
        // set, not on the instance SharedPreferences returned; an empty set is used when nothing
        // is stored yet.
        this.favouriteTags = new HashSet<String>(prefs.getStringSet("favourite_set", new HashSet<String>()));
        // Brand used for the filled, favourited heart; the unfavourited heart uses the library's
        // REGULAR brand instead.
        brand = new CustomBootstrapBrand(R.color.colorPrimary, ContextCompat.getColor(context, R.color.colorPrimary), R.color.primaryText);
    }

    /**
     * Sets the filled-heart look with no animation; bindItem uses it when a row is shown already
     * favourited.
     */
    private void applyFavouriteStyle(AwesomeTextView favourite) {
        favourite.setFontAwesomeIcon("fa_heart");
        favourite.setBootstrapBrand(brand);
    }

    /**
     * Counterpart of applyFavouriteStyle for rows not in the set: outline heart icon and the
     * default REGULAR brand.
     */
    private void applyUnfavouriteStyle(AwesomeTextView favourite) {
        favourite.setFontAwesomeIcon("fa_heart_o");
        favourite.setBootstrapBrand(DefaultBootstrapBrand.REGULAR);
    }

    /**
     * Plays a two-stage effect of about 600 ms: a 300 ms spin, then a 300 ms grow on both axes
     * from 0.2 to full size with overshoot. The icon and brand switch when the scale stage starts,
     * so the new heart appears as it drops to 0.2 and springs back.
     */
    private void animateFavouriteToggle(final AwesomeTextView favourite, boolean isFavourited) {
        if (isFavourited) {
            AnimatorSet set = new AnimatorSet();

            // Favouriting spins 0 to 360 degrees; the unfavourite branch runs 360 to 0, so the two
            // states turn in opposite directions and the view ends at rotation 0 either way.
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(favourite, "rotation", 0f, 360f);
            rotationAnim.setDuration(300);
            rotationAnim.setInterpolator(new AccelerateInterpolator());

            ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(favourite, "scaleX", 0.2f, 1f);
            bounceAnimX.setDuration(300);
            bounceAnimX.setInterpolator(new OvershootInterpolator());

            ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(favourite, "scaleY", 0.2f, 1f);
            bounceAnimY.setDuration(300);
            bounceAnimY.setInterpolator(new OvershootInterpolator());
            // Attached to only one of the two scale animators; both start together, so one
            // listener is enough to swap the look once.
            bounceAnimY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    favourite.setFontAwesomeIcon("fa_heart");
                    favourite.setBootstrapBrand(brand);
                }
            });

            set.play(rotationAnim);
            // Chains the paired X and Y scale animators to begin only after the rotation finishes;
            // without after() all three would run at once.
            set.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);
            set.start();
        } else {
            AnimatorSet set = new AnimatorSet();

            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(favourite, "rotation", 360f, 0f);
            rotationAnim.setDuration(300);
            rotationAnim.setInterpolator(new AccelerateInterpolator());

            // Same scale bounce as the favourite branch; only the rotation direction and the final
            // look differ.
            ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(favourite, "scaleX", 0.2f, 1f);
            bounceAnimX.setDuration(300);
            bounceAnimX.setInterpolator(new OvershootInterpolator());

            ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(favourite, "scaleY", 0.2f, 1f);
            bounceAnimY.setDuration(300);
            bounceAnimY.setInterpolator(new OvershootInterpolator());
            bounceAnimY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    favourite.setFontAwesomeIcon("fa_heart_o");
                    favourite.setBootstrapBrand(DefaultBootstrapBrand.REGULAR);
                }
            });

            set.play(rotationAnim);
            set.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);
            set.start();
        }
    }

    /**
     * Decides the new state from membership in favouriteTags, not from how the icon looks. The
     * icon's tag is the key: an Integer tag 131 becomes "131". The animation does not read the
     * set, so the order of the update and the animation call does not change the result.
     */
    private void toggleFavourite(AwesomeTextView favourite) {
        if (!favouriteTags.contains(String.valueOf(favourite.getTag()))) {
            favouriteTags.add(String.valueOf(favourite.getTag()));
            animateFavouriteToggle(favourite, true);
        } else {
            animateFavouriteToggle(favourite, false);
            favouriteTags.remove(String.valueOf(favourite.getTag()));
        }
        // Persists after every toggle. apply() writes in the background, so nothing here waits for
        // or checks the write.
        SharedPreferences prefs = context.getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Passes a fresh copy, so the set the editor stores is separate from favouriteTags, which
        // goes on changing with later clicks.
        editor.putStringSet("favourite_set", new HashSet<String>(favouriteTags));
        editor.apply();
    }

    /**
     * The click listener is attached once per holder. It reads the tag at click time, so a
     * recycled holder toggles whichever item it is currently bound to.
     */
    public FavouriteViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_list_item, parent, false);
        final FavouriteViewHolder holder = new FavouriteViewHolder(view);
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is always the favIcon view this listener was set on, so the cast holds.
                toggleFavourite((AwesomeTextView) v);
            }
        });
        return holder;
    }

    /**
     * Chooses the row's colour, icon and tag by comparing the title with localized string
     * resources, so matching follows the current locale. A title that matches none of the branches
     * keeps whatever colour, icon and tag the view had before.
     */
    public void bindItem(FavouriteViewHolder holder, int position) {
        String item = items.get(position);
        holder.title.setText(item);
        // The tag on the favourite icon is the id stored in the favourites set
        if (item.equals(context.getString(R.string.simple_maths))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.simple_maths_color));
            holder.icon.setFontAwesomeIcon("fa_sort_numeric_asc");
            holder.favIcon.setTag(101);
        } else if (item.equals(context.getString(R.string.scientific_maths))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.sci_maths_color));
            holder.icon.setFontAwesomeIcon("fa_code");
            holder.favIcon.setTag(102);
        } else if (item.equals(context.getString(R.string.geometric_maths))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.geo_maths_color));
            holder.icon.setFontAwesomeIcon("fa_cube");
            holder.favIcon.setTag(103);
        } else if (item.equals(context.getString(R.string.stat_maths))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.stat_maths_color));
            holder.icon.setFontAwesomeIcon("fa_bar_chart");
            holder.favIcon.setTag(104);
        } else if (item.equals(context.getString(R.string.mat_maths))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.mat_maths_color));
            holder.icon.setFontAwesomeIcon("fa_caret_right");
            holder.favIcon.setTag(105);
        } else if (item.equals(context.getString(R.string.loan_emi))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.hl_finance_color));
            holder.icon.setFontAwesomeIcon("fa_calendar");
            // Tags do not follow list or branch order; each tag value is the identifier stored in
            // favourite_set, so changing one orphans any saved favourite that used it.
            holder.favIcon.setTag(131);
        } else if (item.equals(context.getString(R.string.loan_afford))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.loan_afford_color));
            holder.icon.setFontAwesomeIcon("fa_thumbs_up");
            holder.favIcon.setTag(132);
        } else if (item.equals(context.getString(R.string.ci))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.ci_color));
            holder.icon.setFontAwesomeIcon("fa_dollar");
            holder.favIcon.setTag(136);
        } else if (item.equals(context.getString(R.string.split_money))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.split_money_color));
            holder.icon.setFontAwesomeIcon("fa_scissors");
            holder.favIcon.setTag(134);
        } else if (item.equals(context.getString(R.string.discount))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.discount_color));
            holder.icon.setFontAwesomeIcon("fa_percent");
            holder.favIcon.setTag(133);
        } else if (item.equals(context.getString(R.string.cur_conv))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.curr_conv_color));
            holder.icon.setFontAwesomeIcon("fa_money");
            holder.favIcon.setTag(135);
        } else if (item.equals(context.getString(R.string.bmi_full))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.hea_bmi_color));
            // The health entries show a short text label from resources in the icon instead of a
            // Font Awesome glyph.
            holder.icon.setText(context.getString(R.string.bmi));
            holder.favIcon.setTag(151);
        } else if (item.equals(context.getString(R.string.bmr_full))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.hea_bmr_color));
            holder.icon.setText(context.getString(R.string.bmr));
            holder.favIcon.setTag(152);
        } else if (item.equals(context.getString(R.string.whr_full))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.hea_whr_color));
            holder.icon.setText(context.getString(R.string.whr));
            holder.favIcon.setTag(153);
        } else if (item.equals(context.getString(R.string.calorieIn))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.hea_dc_color));
            holder.icon.setFontAwesomeIcon("fa_cutlery");
            holder.favIcon.setTag(155);
        } else if (item.equals(context.getString(R.string.idealWt))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.hea_idw_color));
            holder.icon.setFontAwesomeIcon("fa_male");
            holder.favIcon.setTag(154);
        } else if (item.equals(context.getString(R.string.converter))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.converter_color));
            holder.icon.setFontAwesomeIcon("fa_balance_scale");
            holder.favIcon.setTag(170);
        } else if (item.equals(context.getString(R.string.size_chart))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.chart_color));
            holder.icon.setFontAwesomeIcon("fa_tags");
            holder.favIcon.setTag(190);
        } else if (item.equals(context.getString(R.string.simple_date))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.simple_date_color));
            // Reuses the calendar glyph of the loan entry but with its own tag, so the two
            // favourites stay independent.
            holder.icon.setFontAwesomeIcon("fa_calendar");
            holder.favIcon.setTag(176);
        } else if (item.equals(context.getString(R.string.age_calc))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.age_calc_color));
            holder.icon.setFontAwesomeIcon("fa_calendar_check_o");
            holder.favIcon.setTag(177);
        } else if (item.equals(context.getString(R.string.world_time))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.world_time_color));
            holder.icon.setFontAwesomeIcon("fa_globe");
            holder.favIcon.setTag(178);
        } else if (item.equals(context.getString(R.string.compare_tz))) {
            ((GradientDrawable) holder.icon.getBackground()).setColor(ContextCompat.getColor(context, R.color.tz_color));
            holder.icon.setFontAwesomeIcon("fa_clock_o");
            holder.favIcon.setTag(179);
        }
        // The heart style is set on every bind, both ways, so a recycled holder never keeps the
        // previous item's heart.
        if (favouriteTags.contains(String.valueOf(holder.favIcon.getTag()))) {
            applyFavouriteStyle(holder.favIcon);
        } else {
            applyUnfavouriteStyle(holder.favIcon);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createItemView, which inflates the row and wires the heart's click handler.
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because createItemView is the only place this adapter creates holders.
        bindItem((FavouriteViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Count of the sorted titles; the favourite set has no effect on how many rows appear.
        return items.size();
    }

    /**
     * Caches the three views of a row so binding does not repeat findViewById. favIcon is private
     * but still reachable from the enclosing adapter.
     */
    public static class FavouriteViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public AwesomeTextView icon;
        private AwesomeTextView favIcon;

        public FavouriteViewHolder(View view) {
            super(view);
            // These ids must exist in fav_list_item; if one is missing, the field stays null and
            // binding fails when the row is first used.
            title = (TextView) view.findViewById(R.id.hdr);
            icon = (AwesomeTextView) view.findViewById(R.id.icon);
            favIcon = (AwesomeTextView) view.findViewById(R.id.favIcon);
        }
    }
}
