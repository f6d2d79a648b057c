/*
 * Shows a menu of four date-tool cards, each icon tinted with its own colour, and hands a tapped
 * card's request to the host activity. onCreateView binds the cards and icons and wires the back
 * button and card taps. On this instance's first view creation it also starts a Rebound spring
 * whose value drives the cards' scale. onActivityCreated then tints the icon backgrounds, using
 * the icon fields that onCreateView set. The animationStarted flag is shared between view builds,
 * so a later rebuild shows the cards at once instead of animating again.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

public class DateHomeFragment extends Fragment implements SpringListener {

    private RelativeLayout simpleDateCard;
    private RelativeLayout ageCalcCard;
    private RelativeLayout worldTimeCard;
    private RelativeLayout timeZoneCard;

    private AwesomeTextView simpleDateIcon;
    private AwesomeTextView ageCalcIcon;
    private AwesomeTextView worldTimeIcon;
    private AwesomeTextView timeZoneIcon;
    /**
     * Lives on the fragment instance, not the view, so it survives when the same instance builds
     * its view again; only the first onCreateView runs the spring.
     */
    private boolean animationStarted = false;

    public DateHomeFragment() {

    }

    public static DateHomeFragment newInstance() {
        return new DateHomeFragment();
    }

    /**
     * Each icon's background must be a GradientDrawable or the cast throws. setColor fills that
     * shape with the card's colour resource and leaves the icon glyph alone. The four icon fields
     * must already have been assigned by onCreateView.
     */
    private void applyCardColors() {
        // Simple date
        GradientDrawable simpleDateDrawable = (GradientDrawable) simpleDateIcon.getBackground();
        simpleDateDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.simple_date_color));

        //Age date
        GradientDrawable ageCalcDrawable = (GradientDrawable) ageCalcIcon.getBackground();
        ageCalcDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.age_calc_color));

        // World
        GradientDrawable worldDrawable = (GradientDrawable) worldTimeIcon.getBackground();
        worldDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.world_time_color));

        // Tz
        GradientDrawable tzDrawable = (GradientDrawable) timeZoneIcon.getBackground();
        tzDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.tz_color));
    }


    /**
     * Each card passes its own number and its icon view to loadFragment. The host activity must
     * implement GenericHomeFragmentListener, otherwise the cast throws a ClassCastException on the
     * first tap.
     */
    private void setupCardClicks() {
        simpleDateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GenericHomeFragmentListener) getActivity()).loadFragment(176, simpleDateIcon);
            }
        });

        ageCalcCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GenericHomeFragmentListener) getActivity()).loadFragment(177, ageCalcIcon);
            }
        });

        worldTimeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GenericHomeFragmentListener) getActivity()).loadFragment(178, worldTimeIcon);
            }
        });

        timeZoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GenericHomeFragmentListener) getActivity()).loadFragment(179, timeZoneIcon);
            }
        });
    }

    /**
     * Goes through the activity's back handling, so this screen leaves the same way as with the
     * system back key.
     */
    private void goBack() {
        getActivity().onBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the icon fields used for tinting are already bound.
        applyCardColors();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentRoot = inflater.inflate(R.layout.fragment_date_home, container, false);

        // Back Button
        ImageButton backButton = (ImageButton) fragmentRoot.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        simpleDateCard = (RelativeLayout) fragmentRoot.findViewById(R.id.simpleDateCvr);
        simpleDateIcon = (AwesomeTextView) fragmentRoot.findViewById(R.id.simpleDateIcon);
        // The icon is made non-clickable and the card blocks focus for its children, so taps and
        // focus land on the card, whose listener does the navigation.
        simpleDateIcon.setClickable(false);
        simpleDateCard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        ageCalcCard = (RelativeLayout) fragmentRoot.findViewById(R.id.ageCalcCvr);
        ageCalcIcon = (AwesomeTextView) fragmentRoot.findViewById(R.id.ageCalcIcon);
        ageCalcIcon.setClickable(false);
        ageCalcCard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        worldTimeCard = (RelativeLayout) fragmentRoot.findViewById(R.id.worldTimeCvr);
        worldTimeIcon = (AwesomeTextView) fragmentRoot.findViewById(R.id.worldTimeIcon);
        worldTimeIcon.setClickable(false);
        worldTimeCard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        timeZoneCard = (RelativeLayout) fragmentRoot.findViewById(R.id.timeZoneCvr);
        timeZoneIcon = (AwesomeTextView) fragmentRoot.findViewById(R.id.timeZoneIcon);
        timeZoneIcon.setClickable(false);
        timeZoneCard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // The flag is true only when this instance has already animated once. In that case the
        // else branch just makes the four cards visible and leaves their scale alone.
        if (!animationStarted) {

            animationStarted = true;

            SpringSystem springSystem = SpringSystem.create();

            // Create a spring that will be in charge of animation.
            final Spring spring = springSystem.createSpring();

            // Set the Spring bounciness and speed on the spring.
            spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(10.0, 10.0));

            // Add a listener to observe the motion of the spring.
            spring.addListener(this);

            // Start the animation after a delay.
            fragmentRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Moving the end value to 1.0 sets the spring in motion, and each step calls
                    // onSpringUpdate. The delay comes from an integer resource in milliseconds, so
                    // the cards start growing only after it.
                    spring.setEndValue(1.0);
                }
            }, getResources().getInteger(R.integer.spring_anim_duration_second_level));
        } else {
            simpleDateCard.setVisibility(View.VISIBLE);
            ageCalcCard.setVisibility(View.VISIBLE);
            worldTimeCard.setVisibility(View.VISIBLE);
            timeZoneCard.setVisibility(View.VISIBLE);
        }


        // Click listeners are attached in both branches, so the cards respond whether or not the
        // grow animation runs.
        setupCardClicks();
        return fragmentRoot;
    }

    /**
     * Only onSpringUpdate does work; this and the next two listener methods are empty.
     */
    @Override
    public void onSpringAtRest(Spring spring) {

    }

    @Override
    public void onSpringActivate(Spring spring) {
    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // Runs on each spring step and copies the current value into every card's scale. For
        // example, 0.5 draws each card at half width and height, and 1.0 at full size. Visibility
        // is set on every step, so cards appear as soon as motion starts.
        float value = (float) spring.getCurrentValue();

        simpleDateCard.setVisibility(View.VISIBLE);
        simpleDateCard.setScaleX(value);
        simpleDateCard.setScaleY(value);

        ageCalcCard.setVisibility(View.VISIBLE);
        ageCalcCard.setScaleX(value);
        ageCalcCard.setScaleY(value);

        worldTimeCard.setVisibility(View.VISIBLE);
        worldTimeCard.setScaleX(value);
        worldTimeCard.setScaleY(value);

        timeZoneCard.setVisibility(View.VISIBLE);
        timeZoneCard.setScaleX(value);
        timeZoneCard.setScaleY(value);
    }
}
