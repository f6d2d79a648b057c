/*
 * Sets up the finance home screen, with six cards tied to calculator codes 131 to 136. Each card
 * gets its icon's colour and a click that hands the code and icon to the host through
 * GenericHomeFragmentListener. The toolbar's back arrow is wired once the activity exists.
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
import android.widget.RelativeLayout;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.uiUtils.GenericHomeFragmentListener;
import com.beardedhen.androidbootstrap.AwesomeTextView;

/**
 * Home screen for the finance category: one card per tool. A card tap hands the tool's code and
 * the card's icon to the host activity.
 */
public class FinanceOverviewFragment extends Fragment {

    /**
     * Set in onCreateView; both setupCard and onActivityCreated look their views up in it, so they
     * must run after inflation.
     */
    private View rootView;

    public static FinanceOverviewFragment newInstance() {
        return new FinanceOverviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_finance_home, container, false);
        // The codes do not follow the card order: discount is 133 and split is 134.
        setupCard(R.id.emiCvr, R.id.emiIcon, R.color.hl_finance_color, 131);
        setupCard(R.id.affordCvr, R.id.affordIcon, R.color.loan_afford_color, 132);
        setupCard(R.id.ciCvr, R.id.ciIcon, R.color.ci_color, 136);
        setupCard(R.id.splitCvr, R.id.splitIcon, R.color.split_money_color, 134);
        setupCard(R.id.discountCvr, R.id.discountIcon, R.color.discount_color, 133);
        setupCard(R.id.currencyCvr, R.id.currencyIcon, R.color.curr_conv_color, 135);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Toolbar) rootView.findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void setupCard(int cardId, int iconId, int colorId, final int fragmentCode) {
        RelativeLayout card = (RelativeLayout) rootView.findViewById(cardId);
        // Captured as final so the click can pass it to the host, which receives the icon view.
        final AwesomeTextView icon = (AwesomeTextView) rootView.findViewById(iconId);
        // Taps on the icon fall through to the card.
        icon.setClickable(false);
        // Keeps focus on the card itself, so its descendants cannot take focus from it.
        card.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The icons share one shape drawable, so each is mutated before it gets its own colour.
        ((GradientDrawable) icon.getBackground().mutate()).setColor(ContextCompat.getColor(getActivity(), colorId));
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GenericHomeFragmentListener) getActivity()).loadFragment(fragmentCode, icon);
            }
        });
    }
}
