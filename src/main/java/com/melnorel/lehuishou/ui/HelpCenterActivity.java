/*
 * Help page of six question headers, each with a detail text below it. Tapping a header shows or
 * hides its own detail, and the back button closes the screen.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnorel.lehuishou.R;

public class HelpCenterActivity extends Activity {

    /**
     * Headers tv_one to tv_six; each is paired by number with the detail view of the same name in
     * the next field.
     */
    private TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six;
    /**
     * Detail views whose visibility the matching header toggles; their starting visibility comes
     * from the layout.
     */
    private TextView tv_one_detail, tv_two_detail, tv_three_detail, tv_four_detail, tv_five_detail, tv_six_detail;

    private Button btn_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);

        // Each lookup must follow setContentView, because findViewById searches the layout that
        // call inflated.
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_five = (TextView) findViewById(R.id.tv_five);
        tv_six = (TextView) findViewById(R.id.tv_six);

        tv_one_detail = (TextView) findViewById(R.id.tv_one_detail);
        tv_two_detail = (TextView) findViewById(R.id.tv_two_detail);
        tv_three_detail = (TextView) findViewById(R.id.tv_three_detail);
        tv_four_detail = (TextView) findViewById(R.id.tv_four_detail);
        tv_five_detail = (TextView) findViewById(R.id.tv_five_detail);
        tv_six_detail = (TextView) findViewById(R.id.tv_six_detail);
        btn_back = (Button) findViewById(R.id.btn_back);


        // A visible detail becomes GONE, which also frees its space so the rows below move up; a
        // GONE or INVISIBLE detail becomes VISIBLE, so every tap flips between shown and hidden.
        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tv_one_detail.getVisibility() == View.VISIBLE) {
                    tv_one_detail.setVisibility(View.GONE);
                } else {
                    tv_one_detail.setVisibility(View.VISIBLE);
                }
            }
        });

        // The remaining handlers repeat this pattern, and each touches only its own detail view,
        // so several answers can be open at once.
        tv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_two_detail.getVisibility() == View.VISIBLE) {
                    tv_two_detail.setVisibility(View.GONE);
                } else {
                    tv_two_detail.setVisibility(View.VISIBLE);
                }
            }
        });

        tv_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_three_detail.getVisibility() == View.VISIBLE) {
                    tv_three_detail.setVisibility(View.GONE);
                } else {
                    tv_three_detail.setVisibility(View.VISIBLE);
                }
            }
        });

        tv_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_four_detail.getVisibility() == View.VISIBLE) {
                    tv_four_detail.setVisibility(View.GONE);
                } else {
                    tv_four_detail.setVisibility(View.VISIBLE);
                }
            }
        });

        tv_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_five_detail.getVisibility() == View.VISIBLE) {
                    tv_five_detail.setVisibility(View.GONE);
                } else {
                    tv_five_detail.setVisibility(View.VISIBLE);
                }
            }
        });


        tv_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_six_detail.getVisibility() == View.VISIBLE) {
                    tv_six_detail.setVisibility(View.GONE);
                } else {
                    tv_six_detail.setVisibility(View.VISIBLE);
                }
            }
        });

        // Finishing the activity returns to the screen below it in the task.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


    }
}
