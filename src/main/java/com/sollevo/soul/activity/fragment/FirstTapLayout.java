/*
 * Fragment that inflates the first_tap layout and renders its story text in the DroidKufi font
 * loaded from the app's assets.
 */
package com.sollevo.soul.activity.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollevo.soul.R;

public class FirstTapLayout extends Fragment {

    private View view;

    private TextView textView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.first_tap, container, false);

        textView = (TextView) view.findViewById(R.id.story);
        // The font is read from assets each time the view is created, and createFromAsset throws
        // if the file is missing, so this path must match the file under assets exactly.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "font/DroidKufi-Regular.ttf");
        textView.setTypeface(typeFace);

        return view;
    }


}
