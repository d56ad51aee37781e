/*
 * Text view that shows a value in one of four script faces, chosen by a numeric code from the
 * layout attribute or from setScript. Code 1 selects the NKo face, 2 the Adlam face plus
 * right-to-left layout, 3 the Arabic face, and any other value the extra Adlam face. All four
 * faces load from assets as each view is created. init applies the chosen face except in the
 * layout editor. CalcFrag's clear action writes into views of this type through
 * MainActivity.displayVals.
 */
package com.selvivel.AdlamKiimirgal;

import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;

public class Conversion extends androidx.appcompat.widget.AppCompatTextView {

    Typeface typeface;
    CharSequence text;
    /**
     * Script code; stays 0 until an attribute or setScript changes it.
     */
    Integer script = 0;
    /**
     * Array read in the attribute constructors; it is recycled in their finally blocks and must
     * not be read afterwards.
     */
    TypedArray a;

    /**
     * Field initialisers run after the superclass constructor returns, so all four faces exist
     * before any constructor body selects one.
     */
    Typeface extraAdlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/extraandroidadlam_semibold.otf");
    Typeface nkoTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidnko_semibold.otf");
    Typeface adlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidadlam_semibold.otf");
    Typeface arabicTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidarabic_semibold.otf");

    /**
     * Set up by each constructor with the equation text size, the text colour, anti-aliasing and
     * the extra Adlam face.
     */
    Paint paint = new Paint();

    public int getScript() {
        return script;
    }

    private void init(){
        if (!isInEditMode()) {
            this.setTypeface(typeface);
            this.invalidate();
            this.requestLayout();
        }
    }

    /**
     * Only code 2 changes layout direction; other codes leave whatever direction the view already
     * has. Setting the current text again and then calling init re-applies it under the new face.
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
            typeface = extraAdlamTypeface;
        }
        this.setText(getText());
        init();
    }

    /**
     * No attributes are read here, so script is still its initial 0 and the default branch picks
     * extraAdlamTypeface.
     */
    public Conversion(android.content.Context context) {
        super(context);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.equation_text));
        paint.setColor(getResources().getColor(R.color.text));
        paint.setAntiAlias(true);
        paint.setTypeface(extraAdlamTypeface);

        if( script == 1){
            typeface = nkoTypeface;
        } else if( this.script == 2){
            typeface = adlamTypeface;
            this.setLayoutDirection(LAYOUT_DIRECTION_RTL);
        } else if( this.script == 3){
            typeface = arabicTypeface;
        } else {
            typeface = extraAdlamTypeface;
        }
        init();

    }

    public Conversion(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.equation_text));
        paint.setColor(getResources().getColor(R.color.text));
        paint.setAntiAlias(true);
        paint.setTypeface(extraAdlamTypeface);

        this.a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Equation, 0, 0);
        try {
            // Index 1 of the Equation styleable holds the script code; 0 is used when the
            // attribute is absent.
            this.script = a.getInteger(1, 0);
        }
        finally {
            a.recycle();
        }
        if( this.script == 1){
            typeface = nkoTypeface;
        } else if( this.script == 2 ){
            typeface = adlamTypeface;
            this.setLayoutDirection(LAYOUT_DIRECTION_RTL);
        } else if( this.script == 3 ){
            typeface = arabicTypeface;
        } else {
            typeface = extraAdlamTypeface;
        }
        init();
    }

    public Conversion(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.equation_text));
        paint.setColor(getResources().getColor(R.color.text));
        paint.setAntiAlias(true);
        paint.setTypeface(extraAdlamTypeface);

        this.a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Equation, defStyleAttr, 0);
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
            typeface = extraAdlamTypeface;
        }
        init();
    }


}
