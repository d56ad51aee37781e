/*
 * Adapter that draws both the selected item and its drop-down rows in the Latin face with 16
 * pixels of left padding. Both overrides build the row with ArrayAdapter.getView, so the resource
 * passed in must be a TextView layout. The drop-down rows also truncate long labels with an
 * ellipsis.
 */
package com.selvivel.AdlamKiimirgal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MyArrayAdapter<T> extends ArrayAdapter<T> {

    private Typeface font;


    MyArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    @Override
    public TextView getDropDownView(int position, View view, ViewGroup viewgroup) {
        // The face is loaded from assets on every call and kept in font; drop-down rows use the
        // main item layout because super.getView is called, not super.getDropDownView.
        font = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidlatin_semibold.otf");
        TextView textView = (TextView) super.getView(position, view, viewgroup);
        textView.setTypeface(font);
        textView.setPadding(16, 0, 0, 0);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    @Override
    public TextView getView(int position, View view, ViewGroup viewgroup) {
        font = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidlatin_semibold.otf");
        TextView textView = (TextView) super.getView(position, view, viewgroup);
        textView.setPadding(16, 0, 0, 0);
        textView.setTypeface(font);
        return textView;
    }

}
