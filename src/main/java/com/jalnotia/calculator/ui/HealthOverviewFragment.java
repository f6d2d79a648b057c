package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.GenericHomeFragmentListener;

/**
 * Home screen for the health calculators: one card a calculator, each opening its screen through
 * the host activity with the card's icon as the shared element.
 */
public class HealthOverviewFragment extends Fragment {

    public static HealthOverviewFragment newInstance() {
        return new HealthOverviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_overview, container, false);
        rootView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Codes 151 to 155 in the order of the cards: BMI, BMR, waist-hip ratio, ideal weight,
        // daily calorie need.
        int[] cards = {R.id.bmiCvr, R.id.bmrCvr, R.id.whrCvr, R.id.idwCvr, R.id.dcCvr};
        // Must stay parallel to cards. The code comes from the index, so inserting a card shifts
        // every later code.
        int[] icons = {R.id.bmiIcon, R.id.bmrIcon, R.id.whrIcon, R.id.idwIcon, R.id.dcIcon};
        for (int i = 0; i < cards.length; i++) {
            final int fragmentCode = 151 + i;
            // Looked up once and captured for the listener.
            final View icon = rootView.findViewById(icons[i]);
            rootView.findViewById(cards[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GenericHomeFragmentListener) getActivity()).loadFragment(fragmentCode, icon);
                }
            });
        }
        return rootView;
    }
}
