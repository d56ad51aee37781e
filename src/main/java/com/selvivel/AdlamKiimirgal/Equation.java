/*
 * Shows equation text in a face picked by script code, with a Latin face as the default. Each
 * constructor loads the four faces from assets and reads the code from the Equation styleable
 * where attributes exist. It maps 1 to NKo, 2 to Adlam with right-to-left layout, 3 to Arabic and
 * anything else to Latin, then applies the face through init. setScript repeats the mapping at run
 * time.
 */
package com.selvivel.AdlamKiimirgal;

import android.content.res.TypedArray;
import android.graphics.Typeface;

public class Equation extends androidx.appcompat.widget.AppCompatTextView {

    Typeface typeface;
    CharSequence text;
    Integer script = 0;

    /**
     * Loaded in each constructor body rather than as field initialisers, so they stay null until
     * the constructor reaches its load lines.
     */
    Typeface latinTypeface;
    Typeface nkoTypeface;
    Typeface adlamTypeface;
    Typeface arabicTypeface;

    public int getScript() {
        return script;
    }

    /**
     * Skipped when isInEditMode is true, so the layout editor preview keeps the default face and
     * no relayout is requested there.
     */
    private void init(){
        if( !isInEditMode()){
            this.setTypeface(typeface);
            this.invalidate();
            this.requestLayout();
        }
    }

    /**
     * Example: setScript(3) stores 3, selects arabicTypeface, re-sets the current text and applies
     * the face; a later setScript(0) selects latinTypeface, but a right-to-left direction set by
     * an earlier code 2 stays.
     */
    public void setScript(Integer script) {
        this.script = script;
        if( this.getScript() == 1 ){
            typeface = nkoTypeface;
        } else if( this.getScript() == 2 ){
            typeface = adlamTypeface;
            setLayoutDirection(LAYOUT_DIRECTION_RTL);
        } else if( this.getScript() == 3 ){
            typeface = arabicTypeface;
        } else {
            typeface = latinTypeface;
        }
        this.setText(getText());
        init();
    }


    public Equation(android.content.Context context) {
        super(context);
        latinTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidlatin_semibold.otf");
        nkoTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidnko_semibold.otf");
        adlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidadlam_semibold.otf");
        arabicTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidarabic_semibold.otf");

        // script still holds its initial 0 here, so this constructor always ends on latinTypeface.
        if( script == 1){
            typeface = nkoTypeface;
        } else if( this.script == 2){
            typeface = adlamTypeface;
            this.setLayoutDirection(LAYOUT_DIRECTION_RTL);
        } else if( this.script == 3){
            typeface = arabicTypeface;
        } else {
            typeface = latinTypeface;
        }
        init();

    }

    public Equation(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        // The code comes from attribute index 1 with 0 as default; the array is recycled in
        // finally even if reading throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Equation, 0, 0);
        try {
            this.script = a.getInteger(1, 0);
        } finally {
            a.recycle();
        }
        latinTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidlatin_semibold.otf");
        nkoTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidnko_semibold.otf");
        adlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidadlam_semibold.otf");
        arabicTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidarabic_semibold.otf");
        // The faces are loaded just above this selection; running the selection before the loads
        // would assign null.
        if( this.script == 1){
            typeface = nkoTypeface;
        } else if( this.script == 2 ){
            typeface = adlamTypeface;
            this.setLayoutDirection(LAYOUT_DIRECTION_RTL);
        } else if( this.script == 3 ){
            typeface = arabicTypeface;
        } else {
            typeface = latinTypeface;
        }
        init();
    }

    public Equation(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Here the faces are loaded before the attribute is read; either order works as long as
        // both come before the selection.
        latinTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidlatin_semibold.otf");
        nkoTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidnko_semibold.otf");
        adlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidadlam_semibold.otf");
        arabicTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidarabic_semibold.otf");

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Equation, defStyleAttr, 0);
        try {
            this.script = a.getInteger(1, 0);
        } finally {
            a.recycle();
        }
        if( script == 1){
            typeface = nkoTypeface;
        } else if( this.script == 2 ){
            typeface = adlamTypeface;
            this.setLayoutDirection(LAYOUT_DIRECTION_RTL);
        } else if( this.script == 3 ){
            typeface = arabicTypeface;
        } else {
            typeface = latinTypeface;
        }
        init();
    }




}
