/*
 * A compound view that stacks a title, a tappable value label and a horizontal ruler with a
 * centered pointer icon, configured from styled XML attributes. The ruler reports each position
 * through onScaleScroll, which stores the integer and decimal values and redraws the label as
 * number plus unit hint. Tapping the label opens an AlertEdit input whose submitted text goes to
 * setValue, which moves the ruler, which then reports back through onScaleScroll. Throughout,
 * pointCount decides whether the decimal value (mathData) or the integer value (data) is shown,
 * edited and parsed.
 */
package com.raltania.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.view.AlertEdit;
import alnolin.lib.onecode.view.RulerBaseView;
import alnolin.lib.onecode.view.RulerHorizontalView;

import com.raltania.client.R;
import com.raltania.client.utils.SpanTextBuilder;

public class RulerAppView extends RelativeLayout implements RulerBaseView.OnScrollListener {

    /**
     * Set in onFinishInflate, or by the one-argument constructor, which no inflater calls. Until
     * then showData draws nothing.
     */
    private boolean isInitOk = false;
    /**
     * Display density, used to turn dp sizes into pixels.
     */
    private float dp;
    private TextView titleTxt, dataTxt;
    /**
     * Last integer value reported by the ruler; 0 until the first scroll callback.
     */
    private int data;
    /**
     * Last decimal value reported by the ruler; it is shown and edited instead of data when
     * pointCount is above 0.
     */
    private double mathData;

    private RulerHorizontalView rulerView;
    /**
     * Number of decimal places: first read from XML, then replaced on every scroll callback.
     */
    private int pointCount;


    /**
     * Taps do nothing unless the context is an Activity. The input is prefilled with the current
     * value, uses a decimal keyboard when pointCount is above 0, and has the title appended to its
     * hint.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getContext() instanceof Activity) {
                new AlertEdit.Builder(getContext())
                        .setInputType(pointCount > 0 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER)
                        .setInput(pointCount > 0 ? String.valueOf(mathData) : String.valueOf(data), "请输入" + titleTxt.getText().toString(), true, false)
                        .setButtons("确认", "取消", new AlertEdit.OnSubmitListener() {
                            @Override
                            public void onSubmit(String text) {
                                setValue(text);
                            }
                        }).show();
            }
        }
    };

    /**
     * Views built in code never receive onFinishInflate, so this constructor sets the flag itself;
     * showData("0") in init has already run by then, so the label stays blank until the ruler
     * reports a value.
     */
    public RulerAppView(Context context) {
        super(context);
        init(null, 0);
        isInitOk = true;
    }

    /**
     * Inflated views leave isInitOk false here; onFinishInflate sets it.
     */
    public RulerAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RulerAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Clearing children first keeps a repeated init from duplicating them; each child gets a fixed
     * id so the BELOW and ALIGN_TOP rules can refer to it.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        removeAllViews();

        dp = getResources().getDisplayMetrics().density;

        titleTxt = new TextView(getContext());
        titleTxt.setId(R.id.ruler_title);
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleTxt.setTextColor(Color.parseColor("#999999"));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_HORIZONTAL);
        addView(titleTxt, titleParams);

        dataTxt = new TextView(getContext());
        dataTxt.setId(R.id.ruler_data);
        dataTxt.setIncludeFontPadding(false);
        dataTxt.setPadding(0, 0, 0, 0);
        dataTxt.setPaddingRelative(0, 0, 0, 0);
        dataTxt.setOnClickListener(onClickListener);
        dataTxt.setTextColor(Color.parseColor("#333333"));
        dataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        // The bold typeface is loaded from the app assets each time a view is built.
        dataTxt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font_bold_alternate.otf"));
        RelativeLayout.LayoutParams dataParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dataParams.addRule(CENTER_HORIZONTAL);
        dataParams.addRule(BELOW, titleTxt.getId());
        addView(dataTxt, dataParams);

        rulerView = new RulerHorizontalView(getContext());
        rulerView.setId(R.id.ruler_select);
        rulerView.setOnScrollListener(this);
        LayoutParams rulerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rulerParams.addRule(BELOW, dataTxt.getId());
        addView(rulerView, rulerParams);

        //选择指针
        ImageView indexImage = new ImageView(getContext());
        indexImage.setId(R.id.ruler_icon);
        indexImage.setImageResource(R.drawable.app_ruler_index);
        indexImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        LayoutParams pickerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pickerParams.topMargin = (int) (5 * dp);
        pickerParams.addRule(CENTER_HORIZONTAL);
        pickerParams.addRule(ALIGN_TOP, rulerView.getId());
        addView(indexImage, pickerParams);

        // attrs is null for the one-argument constructor, and then every read below falls back to
        // its default.
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.RulerAppView, defStyleAttr, 0);

        int min = a.getInteger(R.styleable.RulerAppView_rulerMin, 0);
        int max = a.getInteger(R.styleable.RulerAppView_rulerMax, 200);
        pointCount = a.getInteger(R.styleable.RulerAppView_rulerPointCount, 0);
        int space = a.getInteger(R.styleable.RulerAppView_rulerSpace, 5);
        // This default of 10 is raw pixels, while the three-argument setRulerViewData uses 10 *
        // dp.
        int spaceSize = a.getDimensionPixelOffset(R.styleable.RulerAppView_rulerSpaceSize, 10);
        int tabSize = a.getDimensionPixelOffset(R.styleable.RulerAppView_rulerTabSize, 25);
        int tabColor = a.getColor(R.styleable.RulerAppView_rulerTabColor, Color.parseColor("#666666"));
        int tabSelectColor = a.getColor(R.styleable.RulerAppView_rulerTabSelectColor, 0);

        String title = a.getString(R.styleable.RulerAppView_rulerTitle);

        // A null hint is turned into "" by setDataHint below, before showData can ever use it.
        dataHint = a.getString(R.styleable.RulerAppView_rulerDataHint);

        int indexRes = a.getResourceId(R.styleable.RulerAppView_rulerIndexIcon, R.drawable.app_ruler_index);
        a.recycle();

        // Replaces the default icon set above with the icon from XML, if one is given.
        indexImage.setImageResource(indexRes);

        // Draws nothing here: isInitOk is still false at this point in every constructor.
        showData("0");
        setTitle(title);
        setDataHint(dataHint);
        setRulerViewData(min, max, space, pointCount, tabColor, tabSize, spaceSize, tabSelectColor);
    }

    /**
     * 标题
     */
    public void setTitle(String title) {
        titleTxt.setText(title);
    }

    private String dataHint;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        isInitOk = true;
    }

    /**
     * 显示数值及单位
     */
    private void showData(String data) {
        // dataHint is never null (setDataHint keeps "" for none); its length sets the unit span
        // after the number.
        if (isInitOk) {
            // With data "65" and hint "kg", characters 0-1 get ruler_app_data and characters 2-3
            // get ruler_app_data_hint.
            new SpanTextBuilder(getContext(), data + dataHint)
                    .applyStyle(data.length(), R.style.ruler_app_data)
                    .applyStyle(dataHint.length(), R.style.ruler_app_data_hint)
                    .applyToView(dataTxt);
        }
    }

    public void setDataHint(String dataHint) {
        this.dataHint = dataHint != null ? dataHint : "";
    }

    /**
     * 设置范围
     *
     * @param min 最小值
     * @param max 最大值
     */
    public void setRulerViewData(int min, int max, int pointCount) {
        // Fixed style: a mark every 5 units, gray marks 8dp long, 10dp apart, and selection color
        // 0.
        rulerView.setData(min, max, 5, pointCount, Color.parseColor("#666666"), (int) (8 * dp), (int) (10 * dp), 0);
    }

    public void setRulerViewData(int min, int max, int space, int pointCount, int tabColor, int tabSize, int spaceSize, int tabSelectColor) {
        rulerView.setData(min, max, space, pointCount, tabColor, tabSize, spaceSize, tabSelectColor);
    }

    @Override
    public void onScaleScroll(int data, double mathData, int pointCount) {
        this.data = data;
        this.mathData = mathData;
        this.pointCount = pointCount;

        if (pointCount > 0) {
            showData(String.valueOf(mathData));
        } else {
            showData(String.valueOf(data));
        }
    }

    /**
     * Integer value from the last scroll callback; 0 if the ruler has not reported yet.
     */
    public int getData() {
        return data;
    }

    public double getMathData() {
        return mathData;
    }

    public void setValue(String value) {
        // Decimal input is scaled by 10 to the power pointCount and truncated: with pointCount 1,
        // "12.5" becomes 125. Negative values leave the ruler unchanged.
        if (pointCount > 0) {
            double mathData = StringUtils.parseDouble(value);
            if (mathData >= 0) {
                rulerView.setValue((int) (mathData * Math.pow(10, pointCount)));
            }
        } else {
            int data = StringUtils.parseInt(value);
            if (data >= 0) {
                rulerView.setValue(data);
            }
        }
    }

}
