/*
 * Shows a menu screen of five category cards, each with a coloured icon, and passes a tap on a
 * card to the host activity. onCreateView inflates the layout and caches the cards and icons. The
 * first time this instance builds its view, it starts a delayed spring whose updates arrive in
 * onSpringUpdate, which makes the cards visible and grows them. Later view creations just show the
 * cards. onActivityCreated runs after onCreateView, so setupToolbar and applyCategoryColors can
 * rely on the cached views. A card tap calls loadFragment on the activity, so the activity must
 * implement GenericHomeFragmentListener.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.GenericHomeFragmentListener;
import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

public class MathsFragment extends Fragment implements SpringListener {

    private AwesomeTextView simpleIcon;
    private AwesomeTextView sciIcon;
    private AwesomeTextView geoIcon;
    private AwesomeTextView statIcon;
    private AwesomeTextView matIcon;
    private RelativeLayout simpleCard;
    private RelativeLayout sciCard;
    private RelativeLayout geoCard;
    private RelativeLayout statCard;
    private RelativeLayout matCard;
    private Toolbar toolbar;
    /**
     * Belongs to the fragment instance, not to its view, so it stays true when the view is rebuilt
     * for the same instance; the spring entrance then plays only once per instance.
     */
    private boolean animationStarted = false;

    public static MathsFragment newInstance(){
        return new MathsFragment();
    }

    /**
     * The toolbar and icon fields are set in onCreateView, which runs before this callback, so
     * both helpers below can use them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        applyCategoryColors();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_maths_home, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ImageButton backBtn = (ImageButton) rootView.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        simpleCard = (RelativeLayout) rootView.findViewById(R.id.simpleMathsCvr);
        simpleIcon = (AwesomeTextView) rootView.findViewById(R.id.simpleMathsIcon);
        // The icon is made non-clickable and the card blocks focus for its children, so a touch on
        // the icon area reaches the card's click listener set in setupCardClicks.
        simpleIcon.setClickable(false);
        simpleCard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        sciCard = (RelativeLayout) rootView.findViewById(R.id.sciMathsCvr);
        sciIcon = (AwesomeTextView) rootView.findViewById(R.id.sciMathsIcon);
        sciIcon.setClickable(false);
        sciCard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        geoCard = (RelativeLayout) rootView.findViewById(R.id.geoMathsCvr);
        geoIcon = (AwesomeTextView) rootView.findViewById(R.id.geoMathsIcon);
        geoIcon.setClickable(false);
        geoCard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        statCard = (RelativeLayout) rootView.findViewById(R.id.statMathsCvr);
        statIcon = (AwesomeTextView) rootView.findViewById(R.id.statMathsIcon);
        statIcon.setClickable(false);
        statCard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        matCard = (RelativeLayout) rootView.findViewById(R.id.matMathsCvr);
        matIcon = (AwesomeTextView) rootView.findViewById(R.id.matMathsIcon);
        matIcon.setClickable(false);
        matCard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // On the first pass the cards stay in their layout state until the spring's first update
        // makes them visible; on any later pass the else branch shows them at once.
        if(!animationStarted){
            animationStarted = true;
            // A new spring starts at rest at value 0, so moving its end value to 1.0 drives
            // onSpringUpdate through values from 0 toward 1.
            SpringSystem mSpringSystem = SpringSystem.create();
            final Spring spring = mSpringSystem.createSpring();
            SpringConfig config = SpringConfig.fromOrigamiTensionAndFriction(10.0, 10.0);
            spring.setSpringConfig(config);
            // This fragment receives the spring's update callbacks in onSpringUpdate(), which scales and shows
            // the cards.
            spring.addListener(this);

            // The start is posted on the root view with a delay read from an integer resource, so
            // the animation begins only after that delay has passed.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    spring.setEndValue(1.0); //starting animation after the configured delay
                }
            },getResources().getInteger(R.integer.spring_anim_duration_second_level));
        }else{
            // No spring is created on this path, so the cards keep their default scale of 1 and
            // only need to be made visible.
            simpleCard.setVisibility(View.VISIBLE);
            sciCard.setVisibility(View.VISIBLE);
            geoCard.setVisibility(View.VISIBLE);
            statCard.setVisibility(View.VISIBLE);
            matCard.setVisibility(View.VISIBLE);
        }

        setupCardClicks();
        return rootView;
    }

    /**
     * The toolbar's navigation icon leads to the same back action as the back button wired in
     * onCreateView.
     */
    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go back
                getActivity().onBackPressed();
            }
        });
    }

    private void applyCategoryColors() {
        // The cast requires each icon's background to be a GradientDrawable; setColor then fills
        // that shape with the category colour taken from resources.
        GradientDrawable simpleIconDrawable = (GradientDrawable) simpleIcon.getBackground();
        simpleIconDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.simple_maths_color));


        GradientDrawable sciIconDrawable = (GradientDrawable) sciIcon.getBackground();
        sciIconDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.sci_maths_color));

        GradientDrawable geoIconDrawable = (GradientDrawable) geoIcon.getBackground();
        geoIconDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.geo_maths_color));

        GradientDrawable statIconDrawable = (GradientDrawable) statIcon.getBackground();
        statIconDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.stat_maths_color));

        GradientDrawable matIconDrawable = (GradientDrawable) matIcon.getBackground();
        matIconDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.mat_maths_color));
    }

    /**
     * Each card passes its own code, from 101 to 105, together with its icon view. The cast of
     * getActivity throws ClassCastException if the host does not implement
     * GenericHomeFragmentListener.
     */
    private void setupCardClicks() {
        simpleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GenericHomeFragmentListener)getActivity()).loadFragment(101, simpleIcon);
            }
        });

        sciCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GenericHomeFragmentListener)getActivity()).loadFragment(102, sciIcon);
            }
        });

        geoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GenericHomeFragmentListener)getActivity()).loadFragment(103, geoIcon);
            }
        });

        statCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GenericHomeFragmentListener)getActivity()).loadFragment(104, statIcon);
            }
        });

        matCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GenericHomeFragmentListener)getActivity()).loadFragment(105, matIcon);
            }
        });
    }

    /**
     * Used by the back button; it hands the press to the activity's normal back handling.
     */
    private void goBack(){
        getActivity().onBackPressed();
    }

    /*
          Spring Animation method
    */
    @Override
    public void onSpringUpdate(Spring spring) {
        // All five cards share this one value and scale about their default centre pivot, so a
        // value of 0.5 draws each card at half its width and height. Setting the cards visible on
        // every update makes them appear as soon as the first callback arrives.
        float mappedValue = (float) spring.getCurrentValue();
        simpleCard.setVisibility(View.VISIBLE);
        simpleCard.setScaleX(mappedValue);
        simpleCard.setScaleY(mappedValue);

        sciCard.setVisibility(View.VISIBLE);
        sciCard.setScaleX(mappedValue);
        sciCard.setScaleY(mappedValue);

        geoCard.setVisibility(View.VISIBLE);
        geoCard.setScaleX(mappedValue);
        geoCard.setScaleY(mappedValue);

        statCard.setVisibility(View.VISIBLE);
        statCard.setScaleX(mappedValue);
        statCard.setScaleY(mappedValue);

        matCard.setVisibility(View.VISIBLE);
        matCard.setScaleX(mappedValue);
        matCard.setScaleY(mappedValue);
    }

    /**
     * The other three spring callbacks are required by SpringListener, but this screen reacts only
     * to updates.
     */
    @Override
    public void onSpringAtRest(Spring spring) {}

    @Override
    public void onSpringActivate(Spring spring) {}

    @Override
    public void onSpringEndStateChange(Spring spring) {}
}
