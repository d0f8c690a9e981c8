/*
 * Screen with nine selectable tiles, of which only one is highlighted at a time. Each tile click
 * updates the highlight and stores a context id in contextId. The back text closes the screen with
 * an exit animation.
 */
package com.example.administrator.bangya;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public class SelectContextActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Holds all nine tiles in order so setViewBackGround can redraw each one's background on every
     * click.
     */
    private ArrayList<ConstraintLayout> constraintList;

    /**
     * Starts at "1" to match select_one, which is highlighted when the screen opens.
     */
    private String contextId = "1";

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_activity);

        ConstraintLayout select_one = findViewById(R.id.select_one);
        ConstraintLayout select_two = findViewById(R.id.select_two);
        ConstraintLayout select_three = findViewById(R.id.select_three);
        ConstraintLayout select_four = findViewById(R.id.select_four);
        ConstraintLayout select_five = findViewById(R.id.select_five);
        ConstraintLayout select_six = findViewById(R.id.select_six);
        ConstraintLayout select_seven = findViewById(R.id.select_seven);
        ConstraintLayout select_eight = findViewById(R.id.select_eight);
        ConstraintLayout select_nine = findViewById(R.id.select_nine);


        TextView confirm_select = findViewById(R.id.confirm_select);
        TextView select_activity_back_text = findViewById(R.id.select_activity_back_text);

        // The first tile is shown as selected from the start, matching the default contextId.
        select_one.setBackground(getResources().getDrawable(R.drawable.select_context_press));

        constraintList = new ArrayList<>();
        constraintList.add(select_one);
        constraintList.add(select_two);
        constraintList.add(select_three);
        constraintList.add(select_four);
        constraintList.add(select_five);
        constraintList.add(select_six);
        constraintList.add(select_seven);
        constraintList.add(select_eight);
        constraintList.add(select_nine);


        select_activity_back_text.setOnClickListener(this);
        confirm_select.setOnClickListener(this);

        select_one.setOnClickListener(this);
        select_two.setOnClickListener(this);
        select_three.setOnClickListener(this);
        select_four.setOnClickListener(this);
        select_five.setOnClickListener(this);
        select_six.setOnClickListener(this);
        select_seven.setOnClickListener(this);
        select_eight.setOnClickListener(this);
        select_nine.setOnClickListener(this);


    }


    /**
     * Gives the pressed drawable to the tile whose id matches and the normal drawable to all
     * others. For example, clicking select_three highlights only that tile.
     */
    private void setViewBackGround(int viewId) {

        // Back and confirm are not tiles. Returning early keeps the current highlight instead of
        // clearing all nine tiles.
        if (viewId == R.id.select_activity_back_text || viewId == R.id.confirm_select) {
            return;
        }
        for (int i = 0;i< constraintList.size();i++) {
            ConstraintLayout layout = constraintList.get(i);
            if (layout.getId() == viewId) {
                layout.setBackground(getResources().getDrawable(R.drawable.select_context_press));
            } else {
                layout.setBackground(getResources().getDrawable(R.drawable.select_context_normal));
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The highlight is updated before the switch runs, so it reflects the tapped tile even for
        // tiles that map to "0".
        setViewBackGround(v.getId());

        switch (v.getId()) {
            case R.id.select_activity_back_text:
                finish();
                overridePendingTransition(R.anim.exit_in,R.anim.exit_out);
                break;

            case R.id.select_one:
                contextId = "1";
                break;
            case R.id.select_two:

                contextId = "2";
                break;
            case R.id.select_three:

                contextId = "3";
                break;
            case R.id.select_four:

                contextId = "4";
                break;
            case R.id.select_five:

                contextId = "5";
                break;
            case R.id.select_six:

                contextId = "6";
                break;
            // Tiles seven, eight and nine all map to context id "0".
            case R.id.select_seven:

                contextId = "0";
                break;
            case R.id.select_eight:

                contextId = "0";
                break;
            case R.id.select_nine:

                contextId = "0";
                break;
            case R.id.confirm_select:

                break;
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same exit animation as the back text.
        overridePendingTransition(R.anim.exit_in,R.anim.exit_out);
    }
}
