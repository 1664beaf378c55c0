/*
 * Shows the home screen as one scrolling grid: a header with a score ring, an action strip and an
 * info button, above two-column tiles that open test data lists by type. The tile list is loaded
 * from shared preferences as JSON under "home_menu_view", falling back to four built-in tiles, and
 * is written back there each time edit mode is switched off with a non-empty list. In edit mode
 * tiles shake, can be long-pressed to drag and swiped sideways to remove, and both gestures
 * rewrite the same data list the adapter reads. A scroll listener tells the host, through
 * OnHomeMenuAction, when to show or clear a title carrying the score last passed to showProgress.
 */
package com.raltania.client.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseViewHolder;
import alnolin.lib.onecode.recyclerHelper.DragItemTouchCallback;
import alnolin.lib.onecode.recyclerHelper.GestureTouchListener;
import alnolin.lib.onecode.recyclerHelper.GridDividerDecoration;
import alnolin.lib.onecode.utils.LayoutManagerFactory;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.CustomAlertDialog;
import alnolin.lib.onecode.view.MagicProgressCircle;

import com.alibaba.fastjson.JSON;
import com.raltania.client.App;
import com.raltania.client.R;
import com.raltania.client.module.CommAction;
import com.raltania.client.module.HomeMenu;
import com.raltania.client.module.RangeAll;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.utils.ShakeAnimUtil;
import com.raltania.client.utils.SpanTextBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Gestures, swipe flags and moves all treat adapter position 0 as the header slot and skip it; the
 * drag listener methods let the touch callback built in showData report drag start and end back
 * here.
 */
public class HomeMenuView extends HeadRecyclerView implements DragItemTouchCallback.OnDragListener {
    /**
     * Used both for the grid layout manager and for tile width and row count.
     */
    private static final int SPAN_COUNT = 2;
    private float density;

    private MagicProgressCircle home_progress;
    private AlternateTxt home_progress_txt;
    private HomeActionView homeActionView;

    /**
     * Tile size in pixels, set in showData: half the screen width, and 80% of that for height.
     * Holders read them when created, so they must be set before the adapter makes views.
     */
    private int menuH;
    private int menuW;
    /**
     * titleColor is the color sent with a shown title; checkColor remembers the last color sent, 0
     * meaning cleared, so showTitle fires only on a change.
     */
    private int titleColor;
    private int checkColor;


    /**
     * Read by bind, gestures, swipe flags and shake callbacks; change it through setEditMode so
     * tiles are rebound and the list saved.
     */
    private boolean isEditMode;
    private MenuAdapter menuAdapter;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Menu tiles in display order. Drags and swipes edit this list in place, and
     * setEditMode(false) persists it.
     */
    private List<HomeMenu> data;

    /**
     * Shake animations started by bind or onFinishDrag, kept so clearAnim can stop all of them.
     */
    private List<ShakeAnimUtil> shakeAnimUtils;

    private OnHomeMenuAction onHomeMenuAction;

    public void setOnHomeMenuAction(OnHomeMenuAction onHomeMenuAction) {
        this.onHomeMenuAction = onHomeMenuAction;
    }

    /**
     * Runs a header action. In edit mode it first posts false on the edit-mode event tag; this
     * listener does not change isEditMode itself. The Activity overload is used only when the
     * context is one.
     */
    private HomeActionView.OnHomeActionViewListener onHomeActionViewListener = new HomeActionView.OnHomeActionViewListener() {
        @Override
        public void onActionClick(CommAction action) {
            if (action != null) {
                if (isEditMode()) {
                    EventBus.getDefault().post(false, "event.main.one.set.edit.mode");
                }
                if (getContext() instanceof Activity) {
                    action.onAction((Activity) getContext());
                } else {
                    action.onAction();
                }
            }
        }
    };

    public HomeMenuView(Context context) {
        super(context);
        init(context, null);
    }

    public HomeMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HomeMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Order matters: touch and scroll listeners and the header are wired first, then
     * setEditMode(false) runs while data is still null, which rebinds nothing and saves nothing,
     * and last showMenu builds the adapter from stored or default tiles.
     */
    private void init(Context context, AttributeSet attrs) {
        setHasFixedSize(true);
        setLayoutManager(LayoutManagerFactory.createGridLayoutManager(context, SPAN_COUNT));
        addItemDecoration(new GridDividerDecoration(Color.parseColor("#dddddd")));
        addOnItemTouchListener(new GestureTouchListener(this) {
            @Override
            public void onItemLongPress(ViewHolder holder) {
                // Dragging works only in edit mode, and never at adapter position 0.
                if (isEditMode && holder.getAdapterPosition() != 0) {
                    itemTouchHelper.startDrag(holder);
                    // The short vibration is skipped when the context is not an Activity.
                    if (getContext() instanceof Activity) {
                        UiUtils.vibrate((Activity) getContext(), 70L);
                    }
                }
            }

            @Override
            public void onItemClick(ViewHolder holder) {
                // Adapter position minus one indexes data. Out-of-range results and edit mode
                // both make the click do nothing.
                int position = holder.getAdapterPosition() - 1;
                if (!isEditMode() && data != null && position >= 0 && position < data.size()) {
                    // Each known tile id opens the test data list of its type; other ids are
                    // ignored. Example: with the header at position 0, a tap at adapter position 2
                    // reads data.get(1).
                    switch (data.get(position).id) {
                        case HomeMenu.MENU_SPORTS:
                            ActivityNavigator.getInstance().openTestDataList((Activity) getContext(), TestData.ST_STEP);
                            break;
                        case HomeMenu.MENU_WEIGHT:
                            ActivityNavigator.getInstance().openTestDataList((Activity) getContext(), TestData.ST_WEIGHT_FAT);
                            break;
                        case HomeMenu.MENU_HEART_RATE:
                            ActivityNavigator.getInstance().openTestDataList((Activity) getContext(), TestData.ST_HEART_BLOOD);
                            break;
                        case HomeMenu.MENU_BLOOD_SUGAR:
                            ActivityNavigator.getInstance().openTestDataList((Activity) getContext(), TestData.ST_BLOOD_SUGAR);
                            break;
                    }
                }
            }
        });
        density = getResources().getDisplayMetrics().density;
        View header = inflate(getContext(), R.layout.app_item_home_head, null);
        home_progress = (MagicProgressCircle) header.findViewById(R.id.home_progress);
        home_progress_txt = (AlternateTxt) header.findViewById(R.id.home_progress_txt);
        homeActionView = (HomeActionView) header.findViewById(R.id.home_menu_head_ads);
        titleColor = ContextCompat.getColor(getContext(), R.color.main_show_color);
        homeActionView.setOnHomeActionViewListener(onHomeActionViewListener);
        // Only the info icon gets a click listener, and that listener ignores taps in edit mode.
        header.findViewById(R.id.home_i).setOnClickListener(clickListener);
        // Removing before adding keeps the same listener from being registered twice.
        removeOnScrollListener(onScrollListener);
        addOnScrollListener(onScrollListener);

        // The action strip starts with no data until refreshAction supplies a list.
        homeActionView.setData(null);
        setHeaderView(header);
        setEditMode(false);
        showMenu();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        // refreshMenu stops every running shake and rebinds the tiles, so bind restarts shakes
        // when entering edit mode and sets white backgrounds when leaving.
        isEditMode = editMode;
        refreshMenu();
        // Saving happens only when leaving edit mode with at least one tile, so removing every
        // tile is never stored and showMenu later reloads the previous order. apply writes to disk
        // asynchronously.
        if (!isEditMode && data != null && data.size() > 0) {
            App.getInstance().getPreferences().edit().putString("home_menu_view", JSON.toJSONString(data)).apply();
        }
    }

    /**
     * Stops and forgets every tracked shake; does nothing before the first startAnim.
     */
    private void clearAnim() {
        if (shakeAnimUtils != null) {
            for (ShakeAnimUtil animUtil : shakeAnimUtils) {
                animUtil.stopShake();
            }
            shakeAnimUtils.clear();
        }
    }

    /**
     * Creates the list lazily, starts the shake and tracks it for clearAnim.
     */
    private void startAnim(ShakeAnimUtil animUtil) {
        if (shakeAnimUtils == null) {
            shakeAnimUtils = new ArrayList<ShakeAnimUtil>();
        }
        animUtil.startShake();
        shakeAnimUtils.add(animUtil);
    }

    /**
     * Rebinds through notifyDataSetChanged; before showData has built an adapter only the shakes
     * are cleared.
     */
    public void refreshMenu() {
        clearAnim();
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the list to the header's action strip; init also passes null here to show no actions.
     */
    public void refreshAction(List<CommAction> data) {
        if (homeActionView != null) {
            homeActionView.setData(data);
        }
    }

    /**
     * Stores the score for the scroll title, then fills the ring with progress / 100, so 85 gives
     * 0.85. The label is the number plus one trailing character in two styled spans: 85 gives two
     * characters in the data style and one in the hint style.
     */
    public void showProgress(int progress) {
        this.infoProgress = progress;
        if (home_progress != null) {
            home_progress.setPercent(infoProgress / 100f);
            final String sub = String.valueOf(progress);
            new SpanTextBuilder(getContext(), sub + "分")
                    .applyStyle(sub.length(), R.style.home_info_data)
                    .applyStyle(1, R.style.home_info_data_hint)
                    .applyToView(home_progress_txt);

        }
    }

    /**
     * An empty string, a parse failure (only printed) or an empty array all fall back to the four
     * default tiles in sports, weight, blood pressure, blood sugar order.
     */
    public void showMenu() {
        List<HomeMenu> menulist = null;
        String menuJson = App.getInstance().getPreferences().getString("home_menu_view", "");
        if (StringUtils.isNotEmpty(menuJson)) {
            try {
                menulist = JSON.parseArray(menuJson, HomeMenu.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (menulist == null || menulist.size() <= 0) {
            menulist = new ArrayList<HomeMenu>();
            HomeMenu sportsMenu = new HomeMenu();
            sportsMenu.id = HomeMenu.MENU_SPORTS;
            sportsMenu.name = "运动";
            menulist.add(sportsMenu);

            HomeMenu weightMenu = new HomeMenu();
            weightMenu.id = HomeMenu.MENU_WEIGHT;
            weightMenu.name = "体重";
            menulist.add(weightMenu);

            HomeMenu pressureMenu = new HomeMenu();
            pressureMenu.id = HomeMenu.MENU_HEART_RATE;
            pressureMenu.name = "血压/心率";
            menulist.add(pressureMenu);

            HomeMenu sugarMenu = new HomeMenu();
            sugarMenu.id = HomeMenu.MENU_BLOOD_SUGAR;
            sugarMenu.name = "血糖";
            menulist.add(sugarMenu);
        }
        showData(menulist);
    }

    public void showData(List<HomeMenu> list) {
        // A null list becomes an empty one, so getItemCount and the row count work with zero
        // tiles.
        this.data = list;
        if (this.data == null) {
            this.data = new ArrayList<HomeMenu>();
        }
        // Rows of SPAN_COUNT cells, a part-filled last row counted: 5 items give 3 rows.
        int height = this.data.size() / SPAN_COUNT;
        if (this.data.size() % SPAN_COUNT != 0) {
            height += 1;
        }
        // Example: a 1080-pixel-wide screen gives menuW 540 and menuH 432, so four tiles in two
        // rows ask for a height of 864.
        menuW = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
        menuH = (int) (menuW * 0.8);
        ViewGroup.LayoutParams params = getLayoutParams();
        // If the view has no layout params yet, its height is left unchanged.
        if (params != null) {
            params.height = height * menuH;
            setLayoutParams(params);
        }
        // Each call builds a new adapter and a new ItemTouchHelper bound to it, so drag callbacks
        // always reach the current list; the previous helper is detached first.
        menuAdapter = new MenuAdapter();
        setAdapter(menuAdapter);
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        itemTouchHelper = new ItemTouchHelper(new DragItemTouchCallback(menuAdapter, this) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
                // In edit mode a tile, like a drag never the header, is swiped sideways to remove it
                // (onItemDismiss).
                return super.getMovementFlags(recyclerView, viewHolder) | (isEditMode && viewHolder.getAdapterPosition() != 0
                        ? makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END) : 0);
            }
        });
        itemTouchHelper.attachToRecyclerView(this);
    }

    @Override
    public void onSelectDrag(ViewHolder viewHolder) {
        // Stops the tile's shake so it does not fight the drag, and shows the drag background.
        viewHolder.itemView.clearAnimation();
        viewHolder.itemView.setBackgroundResource(R.drawable.app_home_menu_drag);
    }

    @Override
    public void onFinishDrag(ViewHolder viewHolder) {
        viewHolder.itemView.clearAnimation();
        // Restores the look for the current mode; in edit mode a new tracked shake starts, whose
        // canContinue callback reports isEditMode.
        if (isEditMode) {
            viewHolder.itemView.setBackgroundResource(R.drawable.app_home_menu_edit);
            if (viewHolder.itemView.getAnimation() == null || viewHolder.itemView.getAnimation().hasEnded()) {
                startAnim(new ShakeAnimUtil(viewHolder.itemView, 1, menuW, menuH, new ShakeAnimUtil.OnShakeAnimControl() {
                    @Override
                    public boolean canContinue() {
                        return isEditMode;
                    }
                }));
            }
        } else {
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
        }
    }

    private int infoProgress;

    /**
     * Outside edit mode a tap on the info icon shows a one-button dialog about the score; the
     * button passes no callback.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isEditMode()) {
                switch (v.getId()) {
                    case R.id.home_i:
                        new CustomAlertDialog.AlertBuilder((Activity) getContext())
                                .setMessage("综合衡量人体健康状况的标准\n（仅供参考）")
                                .setRightButton("确定", null)
                                .show();
                        break;
                }
            }
        }
    };

    private OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (onHomeMenuAction != null) {
                // Header bottom minus the action strip's height. Example: threshold 150, header
                // bottom 400, strip 200 gives 200, so the title stays cleared; scrolling until the
                // header bottom is 300 gives 100 and shows the title once.
                int bottom = mHeaderView.getBottom() - homeActionView.getHeight();
                if (bottom <= onHomeMenuAction.getScrollThreshold()) {
                    // Comparing with checkColor calls showTitle only on a change between shown and
                    // cleared. checkColor starts at 0, so the first cleared state is never sent.
                    if (checkColor != titleColor) {
                        checkColor = titleColor;
                        onHomeMenuAction.showTitle(String.format("健康指数%s分", infoProgress), checkColor);
                    }
                } else {
                    if (checkColor != 0) {
                        checkColor = 0;
                        onHomeMenuAction.showTitle("", checkColor);
                    }
                }
            }
        }
    };

    /**
     * Implemented by the host: getScrollThreshold is the distance at or below which the title
     * shows, and showTitle receives the text and color, or an empty string and 0 to clear it.
     */
    public interface OnHomeMenuAction {
        int getScrollThreshold();
        void showTitle(String title, int color);
    }

    /**
     * Holder for one tile. Inside it, data names the value TextView, not the view's menu list.
     */
    public class HomeMenuHolder extends BaseViewHolder<HomeMenu> {
        public HomeMenu menu;
        @Bind(R.id.item_home_menu_icon)
        ImageView icon;
        @Bind(R.id.item_home_menu_name)
        TextView name;
        @Bind(R.id.item_home_menu_data)
        TextView data;

        public HomeMenuHolder() {
            // Inflated without a parent and sized from menuW and menuH, which showData sets before
            // creating the adapter.
            super(inflate(getContext(), R.layout.app_item_home_menu, null));
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(menuW, menuH));
        }

        @Override
        public void bind(HomeMenu homeMenu, final int position) {
            this.menu = homeMenu;
            name.setText(menu.name);
            icon.setImageResource(menu.getIcon());
            // Stays false for unknown ids and missing readings, which shows only the name; a
            // reading shows only the data text.
            boolean showData = false;

            SpanTextBuilder builder = null;
            // 1=运动,2=体重,3=血压,4=血糖
            if (menu.id == HomeMenu.MENU_SPORTS) {
                // The step tile counts as having data only when today's value is above 0.
                int todayValue = HealthDataManager.getTodayValue();
                showData = todayValue > 0;
                String valueText = String.valueOf(todayValue);
                String unit = TestData.getHint(TestData.ST_STEP);
                String calorie = String.valueOf(HealthDataManager.getTodayCalorie());
                // The lengths passed to applyStyle add up to the whole text, in order: value,
                // unit, label, calories, suffix.
                builder = new SpanTextBuilder(getContext(), valueText + unit + "\n消耗" + calorie + "卡路里")
                        .applyStyle(valueText.length(), R.style.home_menu_data)
                        .applyStyle(unit.length(), R.style.home_menu_data_hint)
                        .applyStyle("\n消耗".length(), R.style.home_menu_data_hint)
                        .applyStyle(calorie.length(), R.style.home_menu_data_hint_black)
                        .applyStyle("卡路里".length(), R.style.home_menu_data_hint)
                ;
            } else if (menu.id == HomeMenu.MENU_WEIGHT) {
                // With no reading the value and fat fall back to 0 and are still range-checked,
                // though the text stays hidden.
                TestData weight = HealthDataManager.getLatestTestData(TestData.ST_WEIGHT_FAT);
                showData = weight != null;
                String valueText = String.valueOf(weight != null ? weight.value : 0.0F);
                String unit = TestData.getHint(TestData.ST_WEIGHT_FAT);
                String fat = (weight != null ? weight.fat : 0.0F) + "";

                // The range results pick the style for each number and its unit; the label between
                // them keeps the plain hint style.
                int weightRange = RangeAll.get().checkWeight(weight != null ? weight.value : 0.0F);
                int fatRange = RangeAll.get().checkFat(weight != null ? weight.fat : 0.0F);

                builder = new SpanTextBuilder(getContext(), valueText + unit + "\n脂肪含量" + fat + "%")
                        .applyStyle(valueText.length(), RangeAll.get().checkStyleHome(weightRange, R.style.home_menu_data))
                        .applyStyle(unit.length(), RangeAll.get().checkStyleHomeHint(weightRange, R.style.home_menu_data_hint))
                        .applyStyle("\n脂肪含量".length(), R.style.home_menu_data_hint)
                        .applyStyle(fat.length(), RangeAll.get().checkStyleHomeHint(fatRange, R.style.home_menu_data_hint_black))
                        .applyStyle("%".length(), RangeAll.get().checkStyleHomeHint(fatRange, R.style.home_menu_data_hint))
                ;
            } else if (menu.id == HomeMenu.MENU_HEART_RATE) {
                // A missing reading gives 0/0 and a heart rate of "0", while the tile shows only
                // the name.
                TestData blood = HealthDataManager.getLatestTestData(TestData.ST_HEART_BLOOD);
                showData = blood != null;
                String valueText = String.format("%s/%s", blood != null ? blood.systolic : 0, blood != null ? blood.diastolic : 0);
                String unit = TestData.getHint(TestData.ST_HEART_BLOOD);
                String heartRateText = blood != null ? blood.heartRate + "" : "0";

                int bloodRange = RangeAll.get().checkPressure(blood != null ? blood.systolic : 0, blood != null ? blood.diastolic : 0);
                int heartRange = RangeAll.get().checkHeart(blood != null ? blood.heartRate : 0);

                builder = new SpanTextBuilder(getContext(), valueText + unit + "\n心率" + heartRateText + "b/min")
                        .applyStyle(valueText.length(), RangeAll.get().checkStyleHome(bloodRange, R.style.home_menu_data))
                        .applyStyle(unit.length(), RangeAll.get().checkStyleHomeHint(bloodRange, R.style.home_menu_data_hint))
                        .applyStyle("\n心率".length(), R.style.home_menu_data_hint)
                        .applyStyle(heartRateText.length(), RangeAll.get().checkStyleHomeHint(heartRange, R.style.home_menu_data_hint_black))
                        .applyStyle("b/min".length(), RangeAll.get().checkStyleHomeHint(heartRange, R.style.home_menu_data_hint))
                ;
            } else if (menu.id == HomeMenu.MENU_BLOOD_SUGAR) {
                TestData bloodSuger = HealthDataManager.getLatestTestData(TestData.ST_BLOOD_SUGAR);
                showData = bloodSuger != null;
                String valueText = String.valueOf(bloodSuger != null ? bloodSuger.value : 0.0F);
                String unit = TestData.getHint(TestData.ST_BLOOD_SUGAR);

                // A period of -1 is passed when there is no reading.
                int bloodSugerRange = RangeAll.get().checkBloodSugar(bloodSuger != null ? bloodSuger.value : 0.0F, bloodSuger != null ? bloodSuger.period : -1);

                // The last line is chosen from the range: low, high, or the normal text for any
                // other result.
                String rangeText = bloodSugerRange == RangeAll.RANGE_LOW ? "\n血糖含量偏低" : (bloodSugerRange == RangeAll.RANGE_HIGH ? "\n血糖含量偏高" : "\n血糖正常");

                builder = new SpanTextBuilder(getContext(), valueText + unit + rangeText)
                        .applyStyle(valueText.length(), RangeAll.get().checkStyleHome(bloodSugerRange, R.style.home_menu_data))
                        .applyStyle(unit.length(), RangeAll.get().checkStyleHomeHint(bloodSugerRange, R.style.home_menu_data_hint))
                        .applyStyle(rangeText.length(), RangeAll.get().checkStyleHomeHint(bloodSugerRange, R.style.home_menu_data_hint));
            }

            // The builder is null only for an unknown id; the data text then keeps whatever an
            // earlier bind set, but stays hidden.
            if (builder != null) {
                builder.applyToView(data);
            }
            name.setVisibility(showData ? View.GONE : View.VISIBLE);
            data.setVisibility(showData ? View.VISIBLE : View.GONE);

            // Clearing first keeps a recycled view from carrying an old shake; the check below
            // then starts a new one in edit mode.
            itemView.clearAnimation();

            if (isEditMode) {
                itemView.setBackgroundResource(R.drawable.app_home_menu_edit);
                if (itemView.getAnimation() == null || itemView.getAnimation().hasEnded()) {
                    // The position is handed to ShakeAnimUtil along with the tile size;
                    // canContinue reports isEditMode.
                    startAnim(new ShakeAnimUtil(itemView, position, menuW, menuH, new ShakeAnimUtil.OnShakeAnimControl() {
                        @Override
                        public boolean canContinue() {
                            return isEditMode;
                        }
                    }));
                }
            } else {
                itemView.clearAnimation();
                itemView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Adapter over the view's data list; it is also the drag callback's target for moves and
     * swipes.
     */
    private class MenuAdapter extends Adapter implements DragItemTouchCallback.ItemTouchAdapter {
        public HomeMenuHolder createHolder(ViewGroup parent, int viewType) {
            return new HomeMenuHolder();
        }

        public void bindHolder(HomeMenuHolder holder, int position) {
            // The position received is used directly as the index into data.
            holder.bind(data.get(position), position);
        }

        @Override
        public int getItemCount() {
            // 0 when no list is set; the header is not counted here.
            return data != null ? data.size() : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindHolder((HomeMenuHolder) holder, position);
        }


        // item 移动回调
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Position 0 is refused as the header slot, and the header count is subtracted to turn
            // the rest into list indices.
            int head = getHeadersCount();
            if (fromPosition == 0 || toPosition == 0) return;
            fromPosition = fromPosition - head;
            toPosition = toPosition - head;
            if (fromPosition >= 0 && fromPosition < getItemCount() && toPosition >= 0 && toPosition < getItemCount()) {
                // 交换数据
                if (fromPosition < toPosition) {
                    // Adjacent swaps shift the item one step at a time. Example with one header:
                    // adapter 1 to 3 is list 0 to 2, swapping (0,1) then (1,2), so the first tile
                    // lands third and the next two move up.
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(data, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(data, i, i - 1);
                    }
                }
                // 通知更新
                notifyItemMoved(fromPosition, toPosition);
            }
        }

        // item 删除回调
        @Override
        public void onItemDismiss(int position) {
            // The header slot cannot be dismissed; other positions lose the header offset before
            // removal. The shorter list is saved only when edit mode is left.
            if (position == 0) return;
            position = position - getHeadersCount();
            if (position >= 0 && position < getItemCount()) {
                // 删除数据
                data.remove(position);
                // 通知更新
                notifyItemRemoved(position);
            }
        }


    }
}
