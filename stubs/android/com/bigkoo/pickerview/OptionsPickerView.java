/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview): only the members this app
 * calls. A dialog with one to three linked NumberPicker columns (tags "options1" to "options3")
 * and a 确定 button (tag "submit") that reports the selected indexes and closes the dialog.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private Context context;
        private OnOptionsSelectListener listener;
        private int option1;
        private int textSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSelectOptions(int option1) {
            this.option1 = option1;
            return this;
        }

        public Builder setContentTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public OptionsPickerView build() {
            OptionsPickerView picker = new OptionsPickerView(context, listener, textSize);
            picker.setSelectOptions(option1, 0, 0);
            return picker;
        }
    }

    private Context context;
    private OnOptionsSelectListener listener;
    private int textSize;
    private List<String> items1;
    private ArrayList<ArrayList<String>> items2;
    private ArrayList<ArrayList<ArrayList<String>>> items3;
    private int option1, option2, option3;
    private NumberPicker picker1, picker2, picker3;

    private OptionsPickerView(Context context, OnOptionsSelectListener listener, int textSize) {
        this.context = context;
        this.listener = listener;
        this.textSize = textSize;
    }

    public void setPicker(List<String> options1Items) {
        items1 = options1Items;
    }

    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<String>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout columns = new LinearLayout(context);
        root.addView(columns);
        picker1 = addColumn(columns, "options1");
        picker2 = items2 == null ? null : addColumn(columns, "options2");
        picker3 = items3 == null ? null : addColumn(columns, "options3");
        fill(picker1, items1, option1);
        fill2(option2, option3);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill2(0, 0);
            }
        });
        if (picker2 != null) {
            picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill3(0);
                }
            });
        }
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setTag("submit");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int o2 = picker2 == null ? 0 : picker2.getValue();
                int o3 = picker3 == null ? 0 : picker3.getValue();
                listener.onOptionsSelect(picker1.getValue(), o2, o3, v);
                dialog.dismiss();
            }
        });
        root.addView(submit);
        dialog.setContentView(root);
        dialog.show();
    }

    private NumberPicker addColumn(LinearLayout columns, String tag) {
        NumberPicker picker = new NumberPicker(context);
        picker.setTag(tag);
        // NumberPicker.setTextSize exists only from API level 29. Below that level, this stub
        // ignores the size from setContentTextSize, while the library's own wheels always take the
        // size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    context.getResources().getDisplayMetrics()));
        }
        columns.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** The second column lists the entries under the first column's selection. */
    private void fill2(int select2, int select3) {
        if (picker2 != null) {
            fill(picker2, items2.get(picker1.getValue()), select2);
        }
        fill3(select3);
    }

    /** The third column lists the entries under the first and second columns' selections. */
    private void fill3(int select3) {
        if (picker3 != null) {
            fill(picker3, items3.get(picker1.getValue()).get(picker2.getValue()), select3);
        }
    }

    private static void fill(NumberPicker picker, List<String> items, int select) {
        picker.setDisplayedValues(null);
        picker.setMaxValue(items.size() - 1);
        picker.setDisplayedValues(items.toArray(new String[items.size()]));
        picker.setValue(select);
    }
}
