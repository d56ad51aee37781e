/*
 * Button that draws its own label in one of four script faces chosen by a numeric code. Each
 * constructor loads the four faces and sizes the label paint from the current text. When
 * attributes are given it reads the code from attribute index 1 of the Equation styleable, mapping
 * 1 to NKo, 2 to Adlam, 3 to Arabic and anything else to the extra Adlam face. setScript repeats
 * that mapping later, as CalcFrag does for its keypad. onDraw paints the label itself with the
 * shared paint in whichever face was last selected.
 */
package com.selvivel.AdlamKiimirgal;

import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;

public class MyButton extends androidx.appcompat.widget.AppCompatButton {

    /**
     * Label paint: centred alignment, colour from R.color.labels, anti-aliased, text size set once
     * in the constructor; its face is refreshed on every draw.
     */
    Paint paint = new Paint();

    Typeface extraAdlamTypeface;
    Typeface nkoTypeface;
    Typeface adlamTypeface;
    Typeface arabicTypeface;

    Typeface typeface;
    Integer script = 0;

    public int getScript() {
        return script;
    }

    /**
     * Applies the face to the button itself, with no edit-mode check unlike the text views;
     * requestLayout lets the button re-measure with the new face.
     */
    private void init(){
        this.setTypeface(typeface);
        this.invalidate();
        this.requestLayout();
    }

    /**
     * Replaces the text drawing: View.draw still paints the background before calling this, but
     * the label comes only from canvas.drawText. With Align.CENTER, x = getWidth() / 2 centres the
     * text, and y is a baseline pushed below half the height by the button_shift dimension.
     * Example: a 101 by 80 button with a 10 pixel shift draws at x 50, after integer division, and
     * baseline y 50.
     */
    @Override
    public void onDraw(android.graphics.Canvas canvas) {
        paint.setTypeface(typeface);
        canvas.drawText(getText().toString(), getWidth() / 2, getHeight() / 2 + getResources().getDimensionPixelSize(R.dimen.button_shift), paint);
    }

    /**
     * Code 2 only swaps the face here; no layout direction is set. Example: setScript(2) selects
     * adlamTypeface, and the next onDraw copies it into paint.
     */
    public void setScript(Integer script) {
        this.script = script;
        if( this.getScript() == 1 ){
            typeface = nkoTypeface;
        } else if( this.getScript() == 2 ){
            typeface = adlamTypeface;
        } else if( this.getScript() == 3 ){
            typeface = arabicTypeface;
        } else {
            typeface = extraAdlamTypeface;
        }
        init();
    }


    public MyButton(android.content.Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setElegantTextHeight(true);
        paint.setColor(getResources().getColor( R.color.labels ));
        paint.setAntiAlias(true);

        extraAdlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/extraandroidadlam_semibold.otf");
        nkoTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidnko_semibold.otf");
        adlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidadlam_semibold.otf");
        arabicTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidarabic_semibold.otf");

        // Text size is fixed at construction from the label at that moment: the four labels listed
        // get buttonSpec_text, every other label gets button_text, and a later setText keeps the
        // size already chosen.
        if (getText().equals("MEM") ||  getText().equals("CIM") || getText().equals("123") || getText().equals("321") ){
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.buttonSpec_text));
        } else {
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.button_text));
        }

        // No attributes are read in this constructor, so script is still 0 and extraAdlamTypeface
        // is chosen.
        if( script == 1){
            typeface = nkoTypeface;
        } else if( script == 2){
            typeface = adlamTypeface;
        } else if( script == 3){
            typeface = arabicTypeface;
        } else {
            typeface = extraAdlamTypeface;
        }
        init();

    }

    public MyButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setElegantTextHeight(true);
        paint.setColor(getResources().getColor( R.color.labels ));
        paint.setAntiAlias(true);

        extraAdlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/extraandroidadlam_semibold.otf");
        nkoTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidnko_semibold.otf");
        adlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidadlam_semibold.otf");
        arabicTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidarabic_semibold.otf");

        // The superclass constructor has already applied the XML attributes, including the label,
        // so this comparison sees the text from the layout.
        if (getText().equals("MEM") ||  getText().equals("CIM") || getText().equals("123") || getText().equals("321") ){
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.buttonSpec_text));
        } else {
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.button_text));
        }

        // Same styleable and index as Equation and Conversion, default 0; the array is recycled in
        // finally even if reading throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Equation, 0, 0);
        try {
            this.script = a.getInteger(1, 0);
        }
        finally {
            a.recycle();
        }
        if( script == 1){
            typeface = nkoTypeface;
        } else if( script == 2){
            typeface = adlamTypeface;
        } else if( script == 3){
            typeface = arabicTypeface;
        } else {
            typeface = extraAdlamTypeface;
        }
        init();
    }

    public MyButton(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setElegantTextHeight(true);
        paint.setColor(getResources().getColor( R.color.labels ));
        paint.setAntiAlias(true);

        extraAdlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/extraandroidadlam_semibold.otf");
        nkoTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidnko_semibold.otf");
        adlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidadlam_semibold.otf");
        arabicTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidarabic_semibold.otf");

        if (getText().equals("MEM") ||  getText().equals("CIM") || getText().equals("123") || getText().equals("321") ){
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.buttonSpec_text));
        } else {
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.button_text));
        }

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Equation, defStyleAttr, 0);
        try {
            this.script = a.getInteger(1, 0);
        } finally {
            a.recycle();
        }
        if( script == 1){
            typeface = nkoTypeface;
        } else if( script == 2 ){
            typeface = adlamTypeface;
        } else if( script == 3 ){
            typeface = arabicTypeface;
        } else {
            typeface = extraAdlamTypeface;
        }
        init();
    }

}
