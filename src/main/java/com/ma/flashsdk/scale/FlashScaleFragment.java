/*
 * Simulates a weighing readout: a press inside the round image steps the display through a list of
 * generated integers, and a release steps it through a second list and ends on 0.00. The touch
 * listener builds randomList, then starts one of two self-reposting Handler chains:
 * setDisplayTextUp every 80 ms or setDisplayTextDown every 100 ms. Each chain advances its own
 * counter until it reaches the list length. isReverse is shared by both chains, and a release sets
 * it so that the upward chain stops. Tapping the unit label cycles selectedUnit, which picks both
 * the unit name shown and the value range used on the next press.
 */
package com.ma.flashsdk.scale;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ma.flashsdk.R;

import java.util.Random;

public class FlashScaleFragment extends Fragment
{

    TextView txtDisplay, txtUnit, txtUnitName;
    ImageView img_lead;
    CardView cardView;
    /**
     * Upper bounds per unit, indexed by selectedUnit. Since selectedUnit wraps on arrUnit.length,
     * R.array.units must have exactly as many entries as this array.
     */
    double arrUnitValue[] = {999, 700, 120};
    String arrUnit[];

    Random random;

    public FlashScaleFragment() {
    }

    /**
     * Starts on the third unit, which has its own range rule on press, so arrUnit needs at least
     * three entries for the setText call in onCreateView.
     */
    int selectedUnit = 2;

    /**
     * Read by whichever chain is running, so a new press or release replaces the list under a
     * chain still in progress.
     */
    int[] randomList;

    /**
     * Set by a release and checked by each upward step before it runs, so an upward step already
     * posted does nothing once the finger lifts.
     */
    boolean isReverse = false;

    /**
     * Next index into randomList for the downward chain; it is reset to 0 when the chain ends or
     * fails.
     */
    int counterRev = 0;
    int counter = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scale_frafment_scale_flash, container, false);

        cardView = view.findViewById(R.id.card_view);
        txtDisplay = view.findViewById(R.id.txt_display);
        img_lead = view.findViewById(R.id.img_lead);
        txtUnit = view.findViewById(R.id.txt_unit);
        txtUnitName = view.findViewById(R.id.txt_unit_name);

        // Must run before the next line, which reads arrUnit.
        initialiseArrayList();
        txtUnitName.setText(arrUnit[selectedUnit]);

        random = new Random();
        // Gives GenerateRandomIntArray its own Random with fixed seed 0, separate from the
        // unseeded random used for the press start value and the decimal digits.
        GenerateRandomIntArray.setRandom(new Random(0));

        img_lead.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // The division is done in int before widening, so a 301-pixel-wide view
                        // gives a centerX of 150.0.
                        float centerX = v.getWidth()/2;
                        float centerY = v.getHeight()/2;
                        float touchX = event.getX();
                        float touchY = event.getY();

                        System.out.println("centerX = " + centerX + ", centerY = " + centerY);
                        System.out.println("touchX = " + touchX + ", touchY = " + touchY);

                        /* Calculate = (x1-x2)^2 + (y1-y2)^2 < r^2 */

                        //r
                        float radius = centerX;

                        System.out.println("radius = " + radius);

                        // With a 200x200 view, a touch at (170,170) gives 4900+4900=9800 < 10000
                        // and counts as inside, while (190,190) gives 16200 and falls in a corner
                        // outside the circle.
                        if ((Math.pow(touchX-centerX, 2) + Math.pow(touchY-centerY, 2)) < Math.pow(radius, 2)) {

                            isReverse = false;
                            // A release mid-list leaves counter where it stopped, so each press
                            // starts it again at the first value.
                            counter = 0;

                            // For the third unit the list spans the narrow window
                            // number..number+18, where number is 0 to 149 because nextInt's bound
                            // of 120+30 is exclusive; other units span 0 to their arrUnitValue
                            // bound.
                            if (selectedUnit == 2) {
                                int number = random.nextInt((int)arrUnitValue[selectedUnit] + 30);
                                randomList = GenerateRandomIntArray.generateSorted(10, number, number + 18);
                            } else {
                                randomList = GenerateRandomIntArray.generateSorted(10, 0, (int)arrUnitValue[selectedUnit]);
                            }

                            setDisplayTextUp();

                            img_lead.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.img_circle_press));

                            System.out.println("Inside Circle");
                        } else {
                            // A null list makes the release's index throw; the catch then skips
                            // the downward run.
                            randomList = null;
                            System.out.println("Outside Circle");
                        }
                        break;

                    case MotionEvent.ACTION_UP:

                        System.out.println("Circle UP");
                        isReverse = true;

                        try {
                            // The downward list runs from 1 to the last element of the press list.
                            randomList = GenerateRandomIntArray.generateReverseSorted(10, 1, randomList[randomList.length - 1]);

                            setDisplayTextDown();
                        } catch (Exception e) {}

                        img_lead.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.img_circle_default));
                        break;
                }

                // Consuming ACTION_DOWN is what makes the view keep delivering the matching
                // ACTION_UP.
                return true;
            }
        });

        txtUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedUnit++;
                if (selectedUnit >= arrUnit.length) {
                    selectedUnit = 0;
                }
                txtUnitName.setText(arrUnit[selectedUnit]);
            }
        });

        return view;
    }

    public void initialiseArrayList() {

        try {
            arrUnit = getResources().getStringArray(R.array.units);
        } catch (Exception e) { }
    }

    /**
     * Each call posts one step 100 ms later, and that step reposts itself until the list is used
     * up. nextInt(99) yields 0 to 98 without padding, so 42 and 7 display as "42.7".
     */
    private void setDisplayTextDown() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    setValueToText(randomList[counterRev] + "." + random.nextInt(99));

                    counterRev++;

                    if (counterRev < randomList.length) {
                        setDisplayTextDown();
                    } else {
                        counterRev = 0;
                        setValueToText("0.00");
                    }
                    } catch (Exception ex) {
                    // A null or replaced list ends the chain the same way a finished one does.
                    counterRev = 0;
                    setValueToText("0.00");
                }
            }
        }, 100);
    }

    void setDisplayTextUp() {

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isReverse == false) {
                    setValueToText(randomList[counter] + "." + random.nextInt(99));

                    counter++;

                    if (counter < randomList.length) {
                        setDisplayTextUp();
                    } else {
                        counter = 0;
                    }
                }
            }
        }, 80);
    }

    void setValueToText(String string) {
        txtDisplay.setText(string);
    }

}
