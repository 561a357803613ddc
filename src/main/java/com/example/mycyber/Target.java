/*
 * Two-stage screen: it first shows an intro layout, and its button swaps the content to a target
 * layout with a crosshair image that can be dragged by touch. Lifting the finger opens
 * EnterLaunchCode and passes on the "response" extra this activity was started with.
 */
package com.example.mycyber;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

public class Target extends AppCompatActivity
{
    /**
     * Set only after the intro button swaps layouts, and redrawn after each touch event.
     */
    public ViewGroup targetLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

        AppCompatButton button = findViewById(R.id.enterBtn2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setContentView(R.layout.target);
                final ImageView hairCross = findViewById(R.id.imageViewHairCross);
                targetLayout = findViewById(R.id.targetLayout);

                hairCross.setOnTouchListener(new View.OnTouchListener() {

                    // The offset between the finger's raw screen position and the view's margins
                    // at touch-down, so the image keeps the point where it was grabbed. A down at
                    // X 300 with leftMargin 100 gives 200, and a move to 350 then sets leftMargin
                    // to 150.
                    public int _xDelta;
                    public int _yDelta;

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        final int X = (int) event.getRawX();
                        final int Y = (int) event.getRawY();
                        // The cast requires the crosshair's parent to be a LinearLayout.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                                .getLayoutParams();
                        // The mask strips the pointer index bits from the action code.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                _xDelta = X - layoutParams.leftMargin;
                                _yDelta = Y - layoutParams.topMargin;
                                break;
                            // Any lift opens the next screen, wherever the crosshair was dropped.
                            case MotionEvent.ACTION_UP:
                                Intent intent = new Intent(getApplicationContext(), EnterLaunchCode.class);
                                String response = Target.this.getIntent().getExtras().getString("response");
                                intent.putExtra("response", response);
                                startActivity(intent);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                layoutParams.leftMargin = X - _xDelta;
                                layoutParams.topMargin = Y - _yDelta;
                                layoutParams.rightMargin = -250;
                                layoutParams.bottomMargin = -250;
                                view.setLayoutParams(layoutParams);
                                break;
                        }
                        targetLayout.invalidate();
                        // Returning true consumes the down event, so the view keeps receiving the
                        // move and up events of the same gesture.
                        return true;
                    }
                });
            }
        });
    }
}
