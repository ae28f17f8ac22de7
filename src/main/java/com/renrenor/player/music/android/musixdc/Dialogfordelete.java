/*
 * Inflates its own layout as a dialog and publishes the layout's two buttons in static fields, so
 * other code can attach click listeners once onCreateView has run. It also removes the dialog's
 * title bar, makes the window background transparent and lightens the dim behind the dialog.
 */
package com.renrenor.player.music.android.musixdc;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

/**
 * A simple {@link DialogFragment} subclass.
 */
public class Dialogfordelete extends DialogFragment {
/**
 * Each onCreateView overwrites both fields with the buttons of the newest view. They stay null
 * until the first view is created.
 */
public static Button okdelete,cancelbt;


    public Dialogfordelete() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dialogfordelete, container, false);
        okdelete=view.findViewById(R.id.okdelete);
        cancelbt=view.findViewById(R.id.cancelbt);
        // Without a title bar and with a transparent window background, only the inflated layout
        // is drawn, over a dim of 0.2.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setDimAmount(0.2f); // {0.0..1.0} - default : 0.5f  for overlay


        return  view;
    }

}
