/*
 * Builds a home screen of six square cards (maths, finance, health, converter, size chart and
 * date) and opens a separate activity when one is tapped. onCreateView inflates the layout, stores
 * each card with its label and icon in fields, and then calls setupClickListeners. That call has
 * to come after the lookups, because the listeners are attached to those fields and read them
 * again on each click. On Lollipop and later, a click sets an exit transition on the host
 * activity's window and passes the tapped card's views as shared elements. The exit transition
 * slides the app bar up and the other five cards sideways. Older versions get a scale-up from the
 * tapped card instead.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.SquareRelativeLayout;
import com.beardedhen.androidbootstrap.AwesomeTextView;

/**
 * The PageFragment hooks onShow and onHide are implemented as no-ops, so a host that calls them on
 * page changes gets no effect from this fragment.
 */
public class HomeFragment extends Fragment implements PageFragment {
    /**
     * Card containers serve as the click targets and as the first shared element of each launch.
     * They are reassigned each time onCreateView inflates a fresh layout.
     */
    private SquareRelativeLayout mathsCard, financeCard, healthCard, sizeChartCard, dateCard, converterCard;
    /**
     * Card labels are passed as shared elements. The converter card's label is kept only as a
     * local in onCreateView, so it has no field here.
     */
    private TextView mathsText, financeText, healthText, sizeChartText, dateText;
    /**
     * Card icons are made non-clickable in onCreateView and are shared into the launched activity
     * alongside their card.
     */
    private AwesomeTextView mathsIcon, financeIcon, healthIcon, sizeChartIcon, dateIcon, converterIcon;

    /**
     * This factory takes no arguments and puts nothing into a Bundle, so the fragment carries no
     * arguments to restore.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Nothing is done when the page becomes visible; all setup happens in onCreateView.
     */
    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    /**
     * Runs each time the fragment's view is created. Every lookup below assumes fragment_home
     * contains all six card ids, because a missing id yields null and the setClickable call that
     * follows would then throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Declares that this fragment contributes to the options menu, so the host includes it
        // when building the menu.
        setHasOptionsMenu(true);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would clash with that.
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // maths card
        mathsCard = (SquareRelativeLayout) v.findViewById(R.id.matCvr);
        mathsText = (TextView) v.findViewById(R.id.mathsTxt);
        mathsIcon = (AwesomeTextView) v.findViewById(R.id.matIcon);
        // With clicking turned off, the icon does not consume taps. A touch on the icon therefore
        // falls through to the card's listener instead of stopping at the child view.
        mathsIcon.setClickable(false);
        // Focus stays on the card itself and never moves into its label or icon, so keyboard or
        // D-pad selection lands on the view that owns the click listener.
        mathsCard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // finance card
        financeCard = (SquareRelativeLayout) v.findViewById(R.id.finCvr);
        financeText = (TextView) v.findViewById(R.id.finTxt);
        financeIcon = (AwesomeTextView) v.findViewById(R.id.finIcon);
        // Uses the same non-clickable, focus-blocking setup as the maths card, so taps and focus
        // go to the finance card.
        financeIcon.setClickable(false);
        financeCard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // health card
        healthCard = (SquareRelativeLayout) v.findViewById(R.id.heaCvr);
        healthText = (TextView) v.findViewById(R.id.heaTxt);
        healthIcon = (AwesomeTextView) v.findViewById(R.id.heaIcon);
        // Uses the same setup for the health card, so its icon never intercepts the card's click.
        healthIcon.setClickable(false);
        healthCard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        converterCard = (SquareRelativeLayout) v.findViewById(R.id.conCvr);
        // This label is looked up but held only in a local variable, unlike the other five labels.
        TextView convertText = (TextView) v.findViewById(R.id.conTxt);
        converterIcon = (AwesomeTextView) v.findViewById(R.id.conIcon);
        // Uses the same setup for the converter card.
        converterIcon.setClickable(false);
        converterCard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // size chart card
        sizeChartCard = (SquareRelativeLayout) v.findViewById(R.id.chaCvr);
        sizeChartText = (TextView) v.findViewById(R.id.chaTxt);
        sizeChartIcon = (AwesomeTextView) v.findViewById(R.id.chaIcon);
        // Uses the same setup for the size chart card.
        sizeChartIcon.setClickable(false);
        sizeChartCard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // date card
        dateCard = (SquareRelativeLayout) v.findViewById(R.id.dateCvr);
        dateText = (TextView) v.findViewById(R.id.dateTxt);
        dateIcon = (AwesomeTextView) v.findViewById(R.id.dateIcon);
        // Uses the same setup for the date card.
        dateIcon.setClickable(false);
        dateCard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // This call must follow all the lookups above, because it immediately calls
        // setOnClickListener on each card field and the listeners later read the text and icon
        // fields.
        setupClickListeners();
        return v;

    }

    // Each card opens its activity with a slide/shared-element transition on
    // Lollipop and up, and a scale-up animation on older versions.
    private void setupClickListeners() {
        // Each listener builds a new TransitionSet on every click and overwrites the window's exit
        // transition, so the most recently tapped card decides how the home screen leaves. The
        // tapped card is left out of the slide targets because it travels as a shared element
        // instead.
        View.OnClickListener MathsClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MathsActivity.class);
                // Slide, TransitionSet, getTransitionName and window exit transitions are API 21
                // features, so all of them stay inside this branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TransitionSet set = new TransitionSet();
                    // The app bar slides off upward on a decelerating curve over 400 ms, while the
                    // cards move on a linear curve, so the header eases to a stop as the cards
                    // keep a steady pace.
                    Transition slideTop = new Slide(Gravity.TOP)
                            .addTarget(R.id.home_appbar_layout)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(400);
                    set.addTransition(slideTop);
                    // For the maths card, the converter and size chart cards leave to the left and
                    // the finance, health and date cards leave to the right. The maths card is
                    // absent from both groups because it is the shared element.
                    Transition slideLeft = new Slide(Gravity.LEFT)
                            .addTarget(R.id.conCvr)
                            .addTarget(R.id.chaCvr)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400);
                    set.addTransition(slideLeft);
                    Transition slideRight = new Slide(Gravity.RIGHT)
                            .addTarget(R.id.finCvr)
                            .addTarget(R.id.heaCvr)
                            .addTarget(R.id.dateCvr)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400);
                    set.addTransition(slideRight);
                    // Together ordering runs the three slides in parallel. Each slide lasts 400
                    // ms, so the whole exit takes about 400 ms rather than the 1200 ms that
                    // sequential ordering would give.
                    set.setOrdering(TransitionSet.ORDERING_TOGETHER);
                    // The set goes on the host activity's window, not on the fragment, because
                    // activity scene transitions take the exit transition from the calling
                    // activity's window.
                    getActivity().getWindow().setExitTransition(set);
                    Pair p1, p2, p3;
                    // Each pair maps a view to its own transition name. The launched activity must
                    // give its matching views the same names for the card, label and icon to morph
                    // across.
                    p1 = Pair.create(mathsCard, mathsCard.getTransitionName());
                    p2 = Pair.create(mathsText, mathsText.getTransitionName());
                    p3 = Pair.create(mathsIcon, mathsIcon.getTransitionName());
                    // The pairs are turned into scene-transition options, and startActivity hands
                    // their Bundle to the framework together with the intent.
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2, p3);
                    ActivityCompat.startActivity(getActivity(), intent, optionsCompat.toBundle());
                } else {
                    // On older versions the new activity grows from the tapped view's bounds. The
                    // rectangle starts at offset 0,0 within the view and uses the view's full
                    // width and height, so a 300 by 300 card gives a start rectangle covering the
                    // whole card.
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    ActivityCompat.startActivity(getActivity(), intent, optionsCompat.toBundle());
                }
            }
        };
        mathsCard.setOnClickListener(MathsClick);

        View.OnClickListener FinancialClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FinanceActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TransitionSet set = new TransitionSet();
                    Transition slideTop = new Slide(Gravity.TOP)
                            .addTarget(R.id.home_appbar_layout)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(400);
                    set.addTransition(slideTop);
                    // Here the maths card joins the left-moving group, and the finance card is
                    // dropped from the right group because it is shared.
                    Transition slideLeft = new Slide(Gravity.LEFT)
                            .addTarget(R.id.conCvr)
                            .addTarget(R.id.chaCvr)
                            .addTarget(R.id.matCvr)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400);
                    set.addTransition(slideLeft);
                    Transition slideRight = new Slide(Gravity.RIGHT)
                            .addTarget(R.id.heaCvr)
                            .addTarget(R.id.dateCvr)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400);
                    set.addTransition(slideRight);
                    // Unlike the maths listener, this set excludes the system status bar
                    // background, so the slides do not animate it along with the content.
                    set.setOrdering(TransitionSet.ORDERING_TOGETHER)
                            .excludeTarget(android.R.id.statusBarBackground, true);
                    getActivity().getWindow().setExitTransition(set);
                    Pair p1, p2, p3;
                    p1 = Pair.create(financeCard, financeCard.getTransitionName());
                    p2 = Pair.create(financeText, financeText.getTransitionName());
                    p3 = Pair.create(financeIcon, financeIcon.getTransitionName());
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2, p3);
                    ActivityCompat.startActivity(getActivity(), intent, optionsCompat.toBundle());
                } else {
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    ActivityCompat.startActivity(getActivity(), intent, optionsCompat.toBundle());
                }
            }
        };
        financeCard.setOnClickListener(FinancialClick);

        View.OnClickListener HealthClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HealthActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TransitionSet set = new TransitionSet();
                    Transition slideTop = new Slide(Gravity.TOP)
                            .addTarget(R.id.home_appbar_layout)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(400);
                    set.addTransition(slideTop);
                    // For the health card, the converter, size chart and maths cards go left and
                    // the finance and date cards go right.
                    Transition slideLeft = new Slide(Gravity.LEFT)
                            .addTarget(R.id.conCvr)
                            .addTarget(R.id.chaCvr)
                            .addTarget(R.id.matCvr)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400);
                    set.addTransition(slideLeft);
                    Transition slideRight = new Slide(Gravity.RIGHT)
                            .addTarget(R.id.finCvr)
                            .addTarget(R.id.dateCvr)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400);
                    set.addTransition(slideRight);
                    // Sets the same parallel ordering and status bar exclusion as the finance
                    // listener.
                    set.setOrdering(TransitionSet.ORDERING_TOGETHER)
                            .excludeTarget(android.R.id.statusBarBackground, true);
                    getActivity().getWindow().setExitTransition(set);
                    Pair p1, p2, p3;
                    p1 = Pair.create(healthCard, healthCard.getTransitionName());
                    p2 = Pair.create(healthText, healthText.getTransitionName());
                    p3 = Pair.create(healthIcon, healthIcon.getTransitionName());
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2, p3);
                    ActivityCompat.startActivity(getActivity(), intent, optionsCompat.toBundle());
                } else {
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    ActivityCompat.startActivity(getActivity(), intent, optionsCompat.toBundle());
                }
            }
        };
        healthCard.setOnClickListener(HealthClick);

        View.OnClickListener ConverterClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConverterActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TransitionSet set = new TransitionSet();
                    Transition slideTop = new Slide(Gravity.TOP)
                            .addTarget(R.id.home_appbar_layout)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(400);
                    set.addTransition(slideTop);
                    // With the converter card shared, only the size chart and maths cards go left,
                    // while the finance, date and health cards go right.
                    Transition slideLeft = new Slide(Gravity.LEFT)
                            .addTarget(R.id.chaCvr)
                            .addTarget(R.id.matCvr)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400);
                    set.addTransition(slideLeft);
                    Transition slideRight = new Slide(Gravity.RIGHT)
                            .addTarget(R.id.finCvr)
                            .addTarget(R.id.dateCvr)
                            .addTarget(R.id.heaCvr)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400);
                    set.addTransition(slideRight);
                    set.setOrdering(TransitionSet.ORDERING_TOGETHER)
                            .excludeTarget(android.R.id.statusBarBackground, true);
                    getActivity().getWindow().setExitTransition(set);
                    // This launch has only two shared elements, the card and its icon, because the
                    // converter's label was never stored in a field.
                    Pair p1, p2;
                    p1 = Pair.create(converterCard, converterCard.getTransitionName());
                    p2 = Pair.create(converterIcon, converterIcon.getTransitionName());
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2);
                    ActivityCompat.startActivity(getActivity(), intent, optionsCompat.toBundle());
                } else {
                    // The clicked view v is the card itself, since this listener is registered
                    // only on the card, so the scale-up starts from the card's full area.
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    ActivityCompat.startActivity(getActivity(), intent, optionsCompat.toBundle());
                }
            }
        };
        converterCard.setOnClickListener(ConverterClick);

        View.OnClickListener DateClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DateActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TransitionSet set = new TransitionSet();
                    Transition slideTop = new Slide(Gravity.TOP)
                            .addTarget(R.id.home_appbar_layout)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(400);
                    set.addTransition(slideTop);
                    // For the date card, the converter, size chart and maths cards go left and the
                    // finance and health cards go right.
                    Transition slideLeft = new Slide(Gravity.LEFT)
                            .addTarget(R.id.conCvr)
                            .addTarget(R.id.chaCvr)
                            .addTarget(R.id.matCvr)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400);
                    set.addTransition(slideLeft);
                    Transition slideRight = new Slide(Gravity.RIGHT)
                            .addTarget(R.id.finCvr)
                            .addTarget(R.id.heaCvr)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400);
                    set.addTransition(slideRight);
                    set.setOrdering(TransitionSet.ORDERING_TOGETHER)
                            .excludeTarget(android.R.id.statusBarBackground, true);
                    getActivity().getWindow().setExitTransition(set);
                    Pair p1, p2, p3;
                    p1 = Pair.create(dateCard, dateCard.getTransitionName());
                    p2 = Pair.create(dateText, dateText.getTransitionName());
                    p3 = Pair.create(dateIcon, dateIcon.getTransitionName());
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2, p3);
                    ActivityCompat.startActivity(getActivity(), intent, optionsCompat.toBundle());
                } else {
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    ActivityCompat.startActivity(getActivity(), intent, optionsCompat.toBundle());
                }
            }
        };
        dateCard.setOnClickListener(DateClick);

        View.OnClickListener ChartClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SizeChartActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TransitionSet set = new TransitionSet();
                    Transition slideTop = new Slide(Gravity.TOP)
                            .addTarget(R.id.home_appbar_layout)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(400);
                    set.addTransition(slideTop);
                    // For the size chart card, the converter and maths cards go left and the
                    // finance, date and health cards go right.
                    Transition slideLeft = new Slide(Gravity.LEFT)
                            .addTarget(R.id.conCvr)
                            .addTarget(R.id.matCvr)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400);
                    set.addTransition(slideLeft);
                    Transition slideRight = new Slide(Gravity.RIGHT)
                            .addTarget(R.id.finCvr)
                            .addTarget(R.id.dateCvr)
                            .addTarget(R.id.heaCvr)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(400);
                    set.addTransition(slideRight);
                    set.setOrdering(TransitionSet.ORDERING_TOGETHER)
                            .excludeTarget(android.R.id.statusBarBackground, true);
                    getActivity().getWindow().setExitTransition(set);
                    Pair p1, p2, p3;
                    // The size chart launch shares three views, the card, label and icon, the same
                    // as the maths, finance, health and date launches.
                    p1 = Pair.create(sizeChartCard, sizeChartCard.getTransitionName());
                    p2 = Pair.create(sizeChartText, sizeChartText.getTransitionName());
                    p3 = Pair.create(sizeChartIcon, sizeChartIcon.getTransitionName());
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2, p3);
                    ActivityCompat.startActivity(getActivity(), intent, optionsCompat.toBundle());
                } else {
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    ActivityCompat.startActivity(getActivity(), intent, optionsCompat.toBundle());
                }
            }
        };
        // This listener is registered last. Once it is attached, all six cards have listeners and
        // onCreateView can return the inflated view.
        sizeChartCard.setOnClickListener(ChartClick);

    }

}
