/*
 * Builds one intro slide from a text and a drawable id stored in its arguments Bundle. Instances
 * should be made through newInstance, because onCreateView reads both values from getArguments,
 * and the Bundle is what the system keeps when it re-creates the fragment.
 */
package com.sysania.friendlocation.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysania.friendlocation.R;

/**
 * One intro slide: an image and its text.
 */
public class IntroFragment extends Fragment {

    private static final String ARG_TEXT = "arg_text";
    private static final String ARG_DRAWABLE = "arg_drawable";

    /**
     * drawable must be a valid drawable resource id; it goes to setImageResource unchanged.
     */
    public static IntroFragment newInstance(String text, int drawable) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putInt(ARG_DRAWABLE, drawable);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_intro_slide, container, false);
        ((TextView) view.findViewById(R.id.tv_intro_text)).setText(getArguments().getString(ARG_TEXT));
        ((ImageView) view.findViewById(R.id.iv_intro_image)).setImageResource(getArguments().getInt(ARG_DRAWABLE));
        return view;
    }
}
