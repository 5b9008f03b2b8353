/*
 * Compound input control. The constructor inflates the title, auto-complete field and button into
 * this LinearLayout. setAdapter gives the field its entries and keeps the adapter for the button,
 * which clears the filter and opens the dropdown with every entry. The style, title, prompt,
 * listener and weight setters only change these three children, so they may be called in any order
 * once the view is built.
 */
package com.lorritra.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritra.library.R;
import com.lorritra.library.assist.ArrayAdapter;

/**
 * A title label, an auto-complete text field and a dropdown button, loaded from the
 * lorritra_spinner layout.
 */
public class LorritraSpinner extends LinearLayout {

    private TextView tvTitle;
    private AutoCompleteTextView actvText;
    private Button ibtnDropdown;
    /**
     * Null until setAdapter is called; showAll does nothing before then.
     */
    private ArrayAdapter<String> adapter;

    public LorritraSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root adds the layout's views as children of this view, so the
        // findViewById calls below find them.
        mLayoutInflater.inflate(R.layout.lorritra_spinner, this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        actvText = (AutoCompleteTextView) findViewById(R.id.actvText);
        ibtnDropdown = (Button) findViewById(R.id.ibtnDropdown);

        ibtnDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAll();
            }
        });
    }

    /**
     * 下拉显示全部选项
     */
    private void showAll() {
        if (adapter == null) {
            return;
        }
        // An empty filter brings back every entry. The dropdown is shown by a posted call, after
        // the text field's own update for the changed data, which would close it while the text
        // is shorter than the threshold.
        adapter.getFilter().filter(null, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                actvText.post(new Runnable() {
                    @Override
                    public void run() {
                        actvText.showDropDown();
                    }
                });
            }
        });
    }

    /**
     * 设置LorritraSpinner的样式
     *
     * @param styleEnum
     */
    public void setStyle(StyleEnum styleEnum) {
        // BLUE, and any value without a case of its own, gets the blue backgrounds. Each case sets
        // all three children, so they always match.
        switch (styleEnum) {
            case RED:
                tvTitle.setBackgroundResource(R.drawable.wsspinner_textview_red);
                actvText.setBackgroundResource(R.drawable.wsspinner_edittext_red);
                ibtnDropdown.setBackgroundResource(R.drawable.wsspinner_dropdown_red);
                break;
            case GREEN:
                tvTitle.setBackgroundResource(R.drawable.wsspinner_textview_green);
                actvText.setBackgroundResource(R.drawable.wsspinner_edittext_green);
                ibtnDropdown.setBackgroundResource(R.drawable.wsspinner_dropdown_green);
                break;
            case BLUE:
            default:
                tvTitle.setBackgroundResource(R.drawable.wsspinner_textview_blue);
                actvText.setBackgroundResource(R.drawable.wsspinner_edittext_blue);
                ibtnDropdown.setBackgroundResource(R.drawable.wsspinner_dropdown_blue);
                break;
        }
    }

    /**
     * 设置标题
     *
     * @param text
     */
    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    /**
     * 设置文本（不弹出下拉列表）
     *
     * @param prompt
     */
    public void setPrompt(String prompt) {
        // Passing false sets the text without running the filter, so the dropdown does not open
        // and the adapter's entries are not narrowed.
        actvText.setText(prompt, false);
    }

    /**
     * 设置数据源
     *
     * @param adapter
     */
    public void setAdapter(ArrayAdapter<String> adapter) {
        this.adapter = adapter;
        // The same adapter goes to the text field, where typing drives ContainsFilter, and stays
        // here for the button's full list.
        actvText.setAdapter(adapter);
    }

    /**
     * 设置选项点击事件
     *
     * @param l
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        // The listener receives clicks from the text field's dropdown; the button only opens the
        // list.
        actvText.setOnItemClickListener(l);
    }

    /**
     * 设置权重，达及设置Title、Content和下拉按钮的宽度
     *
     * @param titleWeight
     * @param contentWeight
     * @param dropdownWeight
     */
    public void setWeight(float titleWeight, float contentWeight, float dropdownWeight) {
        // For weights 1, 3 and 1, the title gets a fifth of the row, the field three fifths and
        // the button a fifth.
        tvTitle.setLayoutParams(weightParams(titleWeight));
        actvText.setLayoutParams(weightParams(contentWeight));
        ibtnDropdown.setLayoutParams(weightParams(dropdownWeight));
    }

    private LinearLayout.LayoutParams weightParams(float weight) {
        // Width 0 with weights splits the row width by ratio; these params replace any set in XML.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        params.weight = weight;
        return params;
    }

    /**
     * 样式
     */
    public enum StyleEnum {
        BLUE,
        RED,
        GREEN,
    }
}
