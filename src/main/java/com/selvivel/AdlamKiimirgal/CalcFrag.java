/*
 * Builds the calculator's keypad screen for one script name and wires its clear action.
 * newInstance stores the name in the fragment's arguments. onCreateView reads the name back and
 * picks the right-to-left layout for "Nko" and "Adlam" or the left-to-right one otherwise. It then
 * hands the keypad buttons a numeric script code through MyButton.setScript. A long press on
 * dummy_button1 zeroes the input string and both running values kept on MainActivity, then redraws
 * the matching views.
 */
package com.selvivel.AdlamKiimirgal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;

public class CalcFrag extends Fragment {

    //argument key for the script name
    private static final String SCRIPT = "";
    /**
     * Host activity, cast in onCreateView before the long-click listener is attached; the listener
     * reads and writes the calculator state through it, so it must be set before any long press
     * arrives.
     */
    private MainActivity main;

    //returns new CalcFrag
    static CalcFrag newInstance(String script) {
        CalcFrag frag = new CalcFrag();

        //Pass variable to fragment
        Bundle args = new Bundle();
        args.putString(SCRIPT, script);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // Script codes passed to MyButton.setScript, which maps 1, 2 and 3 to their own faces and
        // any other value, so 0 here, to its extra Adlam face.
        Integer iAdlam = 2;
        Integer iLatin = 0;
        Integer iArabic = 3;
        Integer iNko = 1;
        // Only these two names get the mirrored layout; every other name, including one matched by
        // none of the branches below, gets calc_frag.
        if( getArguments().getString(SCRIPT).equals("Nko") || getArguments().getString(SCRIPT).equals("Adlam") ){
            view = inflater.inflate(R.layout.calc_frag_rtl, container, false);
        } else {
            view = inflater.inflate(R.layout.calc_frag, container, false);
        }
        final MyButton dummy_button1 = view.findViewById(R.id.dummy_button1);
        final MyButton dummy_button3 = view.findViewById(R.id.dummy_button3);
        final MyButton dummy_button5 = view.findViewById(R.id.dummy_button5);
        final MyButton dummy_button6 = view.findViewById(R.id.dummy_button6);
        final MyButton dummy_button7 = view.findViewById(R.id.dummy_button7);
        final MyButton dummy_button9 = view.findViewById(R.id.dummy_button9);
        final MyButton dummy_button10 = view.findViewById(R.id.dummy_button10);
        final MyButton dummy_button11 = view.findViewById(R.id.dummy_button11);
        final MyButton dummy_button13 = view.findViewById(R.id.dummy_button13);
        final MyButton dummy_button14 = view.findViewById(R.id.dummy_button14);
        final MyButton dummy_button15 = view.findViewById(R.id.dummy_button15);
        final MyButton dummy_button18 = view.findViewById(R.id.dummy_button18);

        final MyButton dummy_button16a = view.findViewById(R.id.dummy_button16a);
        final MyButton dummy_button17 = view.findViewById(R.id.dummy_button17);
        final MyButton dummy_button8a = view.findViewById(R.id.dummy_button8a);
        final MyButton dummy_button20a = view.findViewById(R.id.dummy_button20a);
        main = (MainActivity)getActivity();

        // Each branch sets the script only on the buttons it lists, and a button left out keeps
        // the code its layout attributes gave it; for example the Adlam branch leaves
        // dummy_button20a, dummy_button8a and dummy_button17 as inflated, and only the Arabic
        // branch reaches dummy_button8a and dummy_button17.
        if( getArguments().getString(SCRIPT).equals("Nko") ){
            dummy_button3.setScript(iNko);
            dummy_button5.setScript(iNko);
            dummy_button6.setScript(iNko);
            dummy_button7.setScript(iNko);
            dummy_button9.setScript(iNko);
            dummy_button10.setScript(iNko);
            dummy_button11.setScript(iNko);
            dummy_button13.setScript(iNko);
            dummy_button14.setScript(iNko);
            dummy_button15.setScript(iNko);
            dummy_button18.setScript(iNko);
            dummy_button20a.setScript(iNko);
            dummy_button16a.setScript(iNko);
        }else if( getArguments().getString(SCRIPT).equals("Adlam") ){
            dummy_button3.setScript(iAdlam);
            dummy_button5.setScript(iAdlam);
            dummy_button6.setScript(iAdlam);
            dummy_button7.setScript(iAdlam);
            dummy_button9.setScript(iAdlam);
            dummy_button10.setScript(iAdlam);
            dummy_button11.setScript(iAdlam);
            dummy_button13.setScript(iAdlam);
            dummy_button14.setScript(iAdlam);
            dummy_button15.setScript(iAdlam);
            dummy_button18.setScript(iAdlam);
            dummy_button16a.setScript(iAdlam);
        } else if( getArguments().getString(SCRIPT).equals("Arabic") ){
            // In this set dummy_button3 is given code 1, as in the fallback branch below, while
            // the other listed buttons take code 3.
            dummy_button3.setScript(iNko);
            dummy_button5.setScript(iArabic);
            dummy_button6.setScript(iArabic);
            dummy_button7.setScript(iArabic);
            dummy_button9.setScript(iArabic);
            dummy_button10.setScript(iArabic);
            dummy_button11.setScript(iArabic);
            dummy_button13.setScript(iArabic);
            dummy_button14.setScript(iArabic);
            dummy_button15.setScript(iArabic);
            dummy_button18.setScript(iArabic);
            dummy_button20a.setScript(iArabic);
            dummy_button16a.setScript(iArabic);
            dummy_button8a.setScript(iArabic);
            dummy_button17.setScript(iArabic);
        } else{//scripts with no arabic
            dummy_button3.setScript(iNko);
            dummy_button3.setText("b");
            dummy_button5.setScript(iLatin);
            dummy_button6.setScript(iLatin);
            dummy_button7.setScript(iLatin);
            dummy_button9.setScript(iLatin);
            dummy_button10.setScript(iLatin);
            dummy_button11.setScript(iLatin);
            dummy_button13.setScript(iLatin);
            dummy_button14.setScript(iLatin);
            dummy_button15.setScript(iLatin);
            dummy_button18.setScript(iLatin);
            dummy_button20a.setScript(iLatin);
        }

        // The views are looked up from the root view, so total, equation and transform are found
        // anywhere in the window, not only in this fragment's layout; returning true consumes the
        // event so no ordinary click follows the long press.
        dummy_button1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Conversion total = v.getRootView().findViewById(R.id.total);

                TextView equation = v.getRootView().findViewById(R.id.equation);
                Conversion transform = v.getRootView().findViewById(R.id.transform);

                main.inputString = "";
                equation.setText(main.inputString);

                // Both running values go back to BigDecimal.ZERO and are shown through
                // MainActivity.displayVals, which takes the value and the view to write it into.
                main.totalFloat = BigDecimal.ZERO;
                main.displayVals(main.totalFloat, total);

                main.transformFloat = BigDecimal.ZERO;
                main.displayVals(main.transformFloat, transform);

                return true;
            }
        });

        return view;

    }


}
