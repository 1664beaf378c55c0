/*
 * A title bar built in code from a left and a right clickable text, each of which can carry an
 * icon, and a centred single-line title. The constructor creates the three TextViews, then reads
 * the layout attributes and applies them through setTextIcon and setShow, so values set later in
 * code override the layout. Both side views share one click listener that maps the left view to
 * action 1 and anything else to 2. With no OnTitleViewAction set, a left click finishes the
 * hosting Activity and a right click does nothing.
 */
package alnolin.lib.onecode.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltania.client.R;

/**
 * 标题栏：左边（返回）、中间标题、右边。左右各可显示文字和图标，点击回调1（左）或2（右）；
 * 没有设置回调时，点左边关闭所在的Activity
 */
public class TitleView extends RelativeLayout {

    public interface OnTitleViewAction {
        /**
         * @param action 1 左边，2 右边
         */
        void onAction(int action);
    }

    private TextView leftTxt, titleTxt, rightTxt;
    private OnTitleViewAction onTitleViewAction;

    /**
     * Assigned at field initialisation, before the constructor body runs, so createSide can attach
     * it to both sides.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int action = v == leftTxt ? 1 : 2;
            if (onTitleViewAction != null) {
                onTitleViewAction.onAction(action);
            } else if (action == 1 && getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    };

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        // This is a minimum, not a fixed height; the side views use MATCH_PARENT, so a taller bar
        // stretches their touch area with it.
        setMinimumHeight((int) (48 * dp));
        // The app's colour unless the layout gives a background.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.main_show_color));
        }

        // The sides are added before the title, so RelativeLayout draws the title above them
        // wherever they would overlap.
        leftTxt = createSide(dp);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftTxt, leftParams);

        rightTxt = createSide(dp);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightTxt, rightParams);

        titleTxt = new TextView(context);
        titleTxt.setTextColor(Color.WHITE);
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTxt.setSingleLine();
        titleTxt.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // Room for the side texts, so a long title does not run under them.
        titleParams.leftMargin = titleParams.rightMargin = (int) (80 * dp);
        addView(titleTxt, titleParams);

        // Layouts may set what setTextIcon sets. The left shows "返回" unless given; the right shows
        // only when the layout gives it a text or an icon.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        String title = a.getString(R.styleable.TitleView_tvTitle);
        String left = a.getString(R.styleable.TitleView_tvLeftText);
        String right = a.getString(R.styleable.TitleView_tvRightText);
        // 0 is the fallback when the attribute is absent, and setTextIcon treats it as no icon.
        int leftRes = a.getResourceId(R.styleable.TitleView_tvLeftIcon, 0);
        int rightRes = a.getResourceId(R.styleable.TitleView_tvRightIcon, 0);
        a.recycle();
        setTextIcon(title, left != null ? left : "返回", right, leftRes, rightRes);
        // The left side keeps the visibility it was created with; only the right side is hidden,
        // and only when it has nothing to show.
        setShow(2, right != null || rightRes != 0 ? 2 : 0);
    }

    private TextView createSide(float dp) {
        TextView side = new TextView(getContext());
        side.setTextColor(Color.WHITE);
        side.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        side.setGravity(Gravity.CENTER_VERTICAL);
        side.setCompoundDrawablePadding((int) (5 * dp));
        side.setPadding((int) (15 * dp), 0, (int) (15 * dp), 0);
        side.setOnClickListener(clickListener);
        return side;
    }

    public void setTitle(String title) {
        titleTxt.setText(title);
    }

    /**
     * 标题，左右文字，左右图标（0无图标）
     */
    public void setTextIcon(String title, String leftText, String rightText, int leftIcon, int rightIcon) {
        setTitle(title);
        leftTxt.setText(leftText);
        // The icon is placed before the text; passing 0 clears any icon set earlier.
        leftTxt.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
        rightTxt.setText(rightText);
        rightTxt.setCompoundDrawablesWithIntrinsicBounds(rightIcon, 0, 0, 0);
    }

    /**
     * 左右是否显示：0 隐藏，其他显示（调用处用2）
     */
    public void setShow(int left, int right) {
        // GONE rather than INVISIBLE, so a hidden side also gives up its touch area.
        leftTxt.setVisibility(left == 0 ? GONE : VISIBLE);
        rightTxt.setVisibility(right == 0 ? GONE : VISIBLE);
    }

    public TextView getRightTextView() {
        return rightTxt;
    }

    public void setOnTitleViewAction(OnTitleViewAction onTitleViewAction) {
        this.onTitleViewAction = onTitleViewAction;
    }
}
