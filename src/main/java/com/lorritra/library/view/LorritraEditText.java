/*
 * Compound view that inflates a layout holding a title TextView and an EditText into itself and
 * offers setters that forward to those two children. Both child references are looked up once in
 * the constructor, so the layout must contain views with ids tvTitle and etContent, and every
 * later method depends on them being found. Style, weight and maximum-length calls replace earlier
 * settings rather than adding to them.
 */
package com.lorritra.library.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritra.library.R;

/**
 * A title label beside an edit field, loaded from the lorritra_edittext layout.
 */
public class LorritraEditText extends LinearLayout {

    private TextView tvTitle;
    private EditText etContent;

    public LorritraEditText(Context context) {
        // Passing null attrs lets code-created and XML-inflated instances share one setup path.
        this(context, null);
    }

    public LorritraEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout's views directly as children of this
        // LinearLayout.
        mLayoutInflater.inflate(R.layout.lorritra_edittext, this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        etContent = (EditText) findViewById(R.id.etContent);
    }

    /**
     * 设置LorritraEditText的样式
     *
     * @param styleEnum
     */
    public void setStyle(StyleEnum styleEnum) {
        // Any value other than RED, including BLUE, gets the blue backgrounds; a null styleEnum
        // throws NullPointerException at the switch.
        switch (styleEnum) {
            case RED:
                tvTitle.setBackgroundResource(R.drawable.wsspinner_textview_red);
                etContent.setBackgroundResource(R.drawable.wsedittext_red);
                break;
            case BLUE:
            default:
                tvTitle.setBackgroundResource(R.drawable.wsspinner_textview_blue);
                etContent.setBackgroundResource(R.drawable.wsedittext_blue);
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
     * 设置文本
     *
     * @param text
     */
    public void setText(String text) {
        etContent.setText(text);
    }

    /**
     * 获取文本
     *
     * @return
     */
    public String getText() {
        // Returns the current content as a plain String, dropping any spans.
        return etContent.getText().toString();
    }

    /**
     * 设置点击事件
     *
     * @param l
     */
    public void setOnClickEvent(View.OnClickListener l) {
        // The listener is attached to the edit field only, so taps on the title do not reach it.
        etContent.setOnClickListener(l);
    }

    /**
     * 设置触摸事件
     *
     * @param l
     */
    public void setOnTouchEvent(View.OnTouchListener l) {
        etContent.setOnTouchListener(l);
    }

    /**
     * 设置转换方法
     *
     * @param t
     */
    public void setTransformationMethod(TransformationMethod t) {
        etContent.setTransformationMethod(t);
    }

    /**
     * 设置权重，达及设置Title和Content的宽度
     *
     * @param titleWeight
     * @param contentWeight
     */
    public void setWeight(float titleWeight, float contentWeight) {
        // Width 0 with a weight splits the row by weight ratio, e.g. weights 1 and 3 give the
        // title a quarter and the field three quarters; this holds only when this LinearLayout is
        // horizontal.
        LinearLayout.LayoutParams tvTitleParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        tvTitleParams.weight = titleWeight;
        // New params replace the child's existing ones, so margins or gravity set in the layout
        // file are lost.
        tvTitle.setLayoutParams(tvTitleParams);

        LinearLayout.LayoutParams etContentParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        etContentParams.weight = contentWeight;
        etContent.setLayoutParams(etContentParams);
    }

    /**
     * 设置最大长度
     *
     * @param length
     */
    public void setMaxLength(int length) {
        // setFilters replaces every existing filter with this single cap, so typed or set text
        // longer than length characters is cut.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * 样式
     */
    public enum StyleEnum {
        BLUE,
        RED,
    }
}
