/*
 * Button that draws its own label like MyButton but with only three faces. Code 1 selects NKo, 2
 * Adlam, and any other value, including 3, the extra Adlam face. Each constructor sets up an
 * operator-coloured paint at the equation text size and loads the faces. Where attributes exist it
 * reads the code from the Equation styleable, then applies the face. onDraw then paints the label
 * in that face.
 */
package com.selvivel.AdlamKiimirgal;

import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;

public class extraButton extends androidx.appcompat.widget.AppCompatButton {

    /**
     * Label paint shared by all draws; unlike MyButton, its size and colour are fixed in the
     * constructor and do not depend on the label.
     */
    Paint paint = new Paint();

    Typeface extraAdlamTypeface;
    Typeface nkoTypeface;
    Typeface adlamTypeface;

    Typeface typeface;
    Integer script = 0;

    public int getScript() {
        return script;
    }

    /**
     * Sets the face on the button as well, so measuring uses the same face the paint draws with;
     * requestLayout asks for a new measure after the change.
     */
    private void init(){
        this.setTypeface(typeface);
        this.invalidate();
        this.requestLayout();
    }

    /**
     * The label drawing is replaced; the text is centred horizontally and its baseline sits 12
     * pixels below half the height. Example: a button 120 wide and 60 tall draws at x 60 with
     * baseline y 42.
     */
    @Override
    public void onDraw(android.graphics.Canvas canvas) {
        paint.setTypeface(typeface);
        canvas.drawText(getText().toString(), getWidth() / 2, getHeight() / 2 + 12, paint);
    }

    /**
     * Example: setScript(3) stores 3 but falls to the default branch and selects
     * extraAdlamTypeface, since this class holds no Arabic face.
     */
    public void setScript(Integer script) {
        this.script = script;
        if( this.getScript() == 1 ){
            typeface = nkoTypeface;
        } else if( this.getScript() == 2 ){
            typeface = adlamTypeface;
        } else {
            typeface = extraAdlamTypeface;
        }
        init();
    }


    public extraButton(android.content.Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setElegantTextHeight(true);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.equation_text));
        paint.setColor(getResources().getColor( R.color.operator ));
        paint.setAntiAlias(true);
        extraAdlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/extraandroidadlam_semibold.otf");
        nkoTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidnko_semibold.otf");
        adlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidadlam_semibold.otf");

        // script still holds its initial 0, so extraAdlamTypeface is picked.
        if( script == 1){
            typeface = nkoTypeface;
        } else if( script == 2){
            typeface = adlamTypeface;
        } else {
            typeface = extraAdlamTypeface;
        }
        init();

    }

    public extraButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setElegantTextHeight(true);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.equation_text));
        paint.setColor(getResources().getColor( R.color.operator ));
        paint.setAntiAlias(true);
        extraAdlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/extraandroidadlam_semibold.otf");
        nkoTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidnko_semibold.otf");
        adlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidadlam_semibold.otf");

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Equation, 0, 0);
        try {
            // Attribute index 1 with default 0; only codes 1 and 2 change the face below.
            this.script = a.getInteger(1, 0);
        }
        finally {
            a.recycle();
        }
        if( script == 1){
            typeface = nkoTypeface;
        } else if( script == 2){
            typeface = adlamTypeface;
        } else {
            typeface = extraAdlamTypeface;
        }
        init();
    }

    public extraButton(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setElegantTextHeight(true);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.equation_text));
        paint.setColor(getResources().getColor( R.color.operator ));
        paint.setAntiAlias(true);
        extraAdlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/extraandroidadlam_semibold.otf");
        nkoTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidnko_semibold.otf");
        adlamTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/buttonsandroidadlam_semibold.otf");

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
        } else {
            typeface = extraAdlamTypeface;
        }
        init();
    }

}
