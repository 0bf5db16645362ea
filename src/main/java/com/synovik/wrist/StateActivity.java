/*
 * Shows activity history for one period, built entirely in code and refilled from GlobalDeclare
 * after every change. onCreate gets the shared GlobalDeclare and sets the starting mode and date.
 * It then calls createContent, which lays out the views and ends with refreshContent. The shared
 * state is curStateType (0, 1 or 2) and curDay. Tab clicks change the mode, while the arrow
 * buttons, horizontal flings and the return tip change the date. Each of these ends in
 * refreshContent, which asks getStateInfo for that mode and date and rewrites the texts and chart
 * cells.
 */
package com.synovik.wrist;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

public class StateActivity extends Activity {
    /**
     * Direction codes passed from onFling to doResult; a left fling moves forward and a right
     * fling moves back.
     */
    final int SWIPE_LEFT = 2;
    final int SWIPE_RIGHT = 3;

    /**
     * Starting swipe length, replaced in onCreate by a quarter of declare.screenHeight; onFling
     * pages once the horizontal travel passes half of it.
     */
    int MIN_DISTANCE = 100;

    public GlobalDeclare declare;

    /**
     * Anchor date of the shown period; getStateInfo derives the range from it, and changeToNow
     * resets it to the current moment.
     */
    public Date curDay;
    /**
     * Selects the period: 0 steps by one day, 1 by seven days, 2 by the month helpers of
     * GlobalDeclare; any other value leaves paging and the tab colours untouched.
     */
    public int curStateType;

    @SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
    private TextView tvTitle;
    @SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
    private Button btnBack, btnLastPage, btnNextPage;
    @SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
    private RelativeLayout mainLayout;
    @SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
    private TextView tvDayTip, tvWeekTip, tvMonthTip, tvTodayTip, tvTimeTip;
    @SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
    private TextView tvInfoStep, tvInfoDistance, tvInfoTime, tvInfoBurn;
    @SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
    private StateView viewState;
    @SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
    private GestureDetector gestureDetector;

    /**
     * Resets the date but keeps curStateType, so the return tip brings back the present period of
     * the mode already shown.
     */
    final void changeToNow() {
        curDay = new Date();
        refreshContent();
    }

    /**
     * Moves curDay one period back and redraws. The 1000L literal makes the product a long count
     * of milliseconds, so it cannot overflow int, and 7000L gives seven times the daily step. Mode
     * 2 leaves the calendar arithmetic to getLastMonthDay.
     */
    final void onGoLastPage() {
        Date tempDay = new Date();
        if (curStateType == 0) {
            tempDay.setTime(curDay.getTime() - 1000L * GlobalDeclare.SECONDS_PER_DAY);
            curDay = tempDay;
            refreshContent();
        } else if (curStateType == 1) {
            tempDay.setTime(curDay.getTime() - 7000L * GlobalDeclare.SECONDS_PER_DAY);
            curDay = tempDay;
            refreshContent();
        } else if (curStateType == 2) {
            curDay = declare.getLastMonthDay(curDay);
            refreshContent();
        }
    }

    /**
     * Mirror of onGoLastPage that adds the same step; reached from the next button and from a left
     * fling through doResult.
     */
    final void onGoNextPage() {
        Date tempDay = new Date();
        if (curStateType == 0) {
            tempDay.setTime(curDay.getTime() + 1000L * GlobalDeclare.SECONDS_PER_DAY);
            curDay = tempDay;
            refreshContent();
        } else if (curStateType == 1) {
            tempDay.setTime(curDay.getTime() + 7000L * GlobalDeclare.SECONDS_PER_DAY);
            curDay = tempDay;
            refreshContent();
        } else if (curStateType == 2) {
            curDay = declare.getNextMonthDay(curDay);
            refreshContent();
        }
    }

    /**
     * setResult comes before finish so the caller receives RESULT_OK; both the on-screen back
     * button and the hardware back key end here.
     */
    public void closeMe() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Builds the whole screen in code inside mainLayout, so mainLayout and declare must be set
     * first. Every view that another view is placed BELOW or ABOVE gets an id before the rule is
     * added, because RelativeLayout resolves rules by id. The method ends
     * with refreshContent, which needs every text view and viewState created here.
     */
    public void createContent() {

        // One variable serves the back, previous and next buttons; each assignment builds a new
        // anonymous listener, so the buttons set earlier keep theirs.
        View.OnClickListener listener;

        // Every size below derives from the screen width and btnHeight, twice the pixel size of
        // the normal text; with btnHeight 40 and realWidth 480 the three tabs are each 160 wide
        // and 40 high.
        int realWidth = declare.screenWidth;
        int btnHeight = declare.sp2px(this, declare.normalTxtSize) * 2;

        tvTitle = new TextView(this);
        tvTitle.setId(20001);
        tvTitle.setText("运动历史");
        tvTitle.setTextSize(declare.bigTxtSize);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
        tvTitle.setIncludeFontPadding(false);

        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(realWidth, btnHeight);
        lpTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lpTitle.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Title and back button share the same top margin, so they sit on one row; the back button
        // is square and half a button in from the left edge.
        lpTitle.topMargin = btnHeight;
        mainLayout.addView(tvTitle, lpTitle);

        btnBack = new Button(this);
        btnBack.setId(20002);
        btnBack.setBackgroundResource(R.drawable.goback);

        RelativeLayout.LayoutParams lpBackBtn = new RelativeLayout.LayoutParams(btnHeight, btnHeight);
        lpBackBtn.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lpBackBtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lpBackBtn.topMargin = btnHeight;
        lpBackBtn.leftMargin = btnHeight / 2;

        listener = new View.OnClickListener() {
            public void onClick(View view) {
                closeMe();
            }
        };

        btnBack.setOnClickListener(listener);
        mainLayout.addView(btnBack, lpBackBtn);

        tvDayTip = new TextView(this);
        tvWeekTip = new TextView(this);
        tvMonthTip = new TextView(this);
        tvTodayTip = new TextView(this);
        tvTimeTip = new TextView(this);

        tvDayTip.setText("日");
        tvDayTip.setId(20003);
        tvWeekTip.setText("周");
        tvWeekTip.setId(20004);
        tvMonthTip.setText("月");
        tvMonthTip.setId(20005);
        // tvTimeTip and tvTodayTip need ids too, since the tip row, the arrows and the chart are
        // placed BELOW them.
        tvTimeTip.setId(20006);
        tvTodayTip.setId(20201);

        btnLastPage = new Button(this);
        btnNextPage = new Button(this);
        btnLastPage.setId(20107);
        btnNextPage.setId(20108);

        btnNextPage.setBackgroundResource(R.drawable.gonext_white);
        btnLastPage.setBackgroundResource(R.drawable.goback);

        // Each tab only switches curStateType and redraws, leaving curDay alone, so the new mode
        // shows the period getStateInfo derives from the same anchor date.
        tvDayTip.setClickable(true);
        tvDayTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curStateType = 0;
                refreshContent();
            }
        });

        tvWeekTip.setClickable(true);
        tvWeekTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curStateType = 1;
                refreshContent();
            }
        });

        tvMonthTip.setClickable(true);
        tvMonthTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curStateType = 2;
                refreshContent();
            }
        });

        tvDayTip.setTextSize(declare.largeTxtSize);
        tvDayTip.setGravity(Gravity.CENTER);
        tvDayTip.setTextColor(getResources().getColor(R.color.colorWhite));
        tvDayTip.setIncludeFontPadding(false);

        // The three tabs split the width in thirds under the title: left aligned, right aligned
        // and centred.
        RelativeLayout.LayoutParams lpDayTip = new RelativeLayout.LayoutParams(realWidth / 3, btnHeight);
        lpDayTip.addRule(RelativeLayout.BELOW, tvTitle.getId());
        lpDayTip.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lpDayTip.topMargin = btnHeight;

        mainLayout.addView(tvDayTip, lpDayTip);

        tvMonthTip.setTextSize(declare.largeTxtSize);
        tvMonthTip.setGravity(Gravity.CENTER);
        tvMonthTip.setTextColor(getResources().getColor(R.color.colorWhite));
        tvMonthTip.setIncludeFontPadding(false);

        RelativeLayout.LayoutParams lpMonthTip = new RelativeLayout.LayoutParams(realWidth / 3, btnHeight);
        lpMonthTip.addRule(RelativeLayout.BELOW, tvTitle.getId());
        lpMonthTip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lpMonthTip.topMargin = btnHeight;

        mainLayout.addView(tvMonthTip, lpMonthTip);

        tvWeekTip.setTextSize(declare.largeTxtSize);
        tvWeekTip.setGravity(Gravity.CENTER);
        tvWeekTip.setTextColor(getResources().getColor(R.color.colorWhite));
        tvWeekTip.setIncludeFontPadding(false);

        RelativeLayout.LayoutParams lpWeekTip = new RelativeLayout.LayoutParams(realWidth / 3, btnHeight);
        lpWeekTip.addRule(RelativeLayout.BELOW, tvTitle.getId());
        lpWeekTip.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lpWeekTip.topMargin = btnHeight;

        mainLayout.addView(tvWeekTip, lpWeekTip);

        tvTodayTip.setTextSize(declare.normalTxtSize);
        tvTodayTip.setGravity(Gravity.CENTER);
        tvTodayTip.setTextColor(Color.WHITE);
        tvTodayTip.setIncludeFontPadding(false);
        // A single space as a start value; refreshContent replaces it at the end of createContent.
        tvTodayTip.setText(" ");

        RelativeLayout.LayoutParams lpTodayTip = new RelativeLayout.LayoutParams(realWidth, btnHeight);
        lpTodayTip.addRule(RelativeLayout.BELOW, tvWeekTip.getId());
        lpTodayTip.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lpTodayTip.topMargin = btnHeight;

        mainLayout.addView(tvTodayTip, lpTodayTip);

        tvTimeTip.setTextSize(declare.normalTxtSize);
        tvTimeTip.setGravity(Gravity.CENTER);
        tvTimeTip.setTextColor(getResources().getColor(R.color.colorWhite));
        tvTimeTip.setIncludeFontPadding(false);
        tvTimeTip.setText("当前日期");

        // No top margin, so the date line sits directly below the tip row.
        RelativeLayout.LayoutParams lpTimeTip = new RelativeLayout.LayoutParams(realWidth, btnHeight);
        lpTimeTip.addRule(RelativeLayout.BELOW, tvTodayTip.getId());
        lpTimeTip.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        mainLayout.addView(tvTimeTip, lpTimeTip);

        // The arrows use the same BELOW rule and top margin as tvTodayTip, which puts them on the
        // tip row, one button width in from either edge.
        RelativeLayout.LayoutParams lpLastPage = new RelativeLayout.LayoutParams(btnHeight, btnHeight);
        lpLastPage.addRule(RelativeLayout.BELOW, tvWeekTip.getId());
        lpLastPage.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lpLastPage.leftMargin = btnHeight;
        lpLastPage.topMargin = btnHeight;

        listener = new View.OnClickListener() {
            public void onClick(View view) {
                onGoLastPage();
            }
        };

        btnLastPage.setOnClickListener(listener);
        mainLayout.addView(btnLastPage, lpLastPage);

        RelativeLayout.LayoutParams lpNextPage = new RelativeLayout.LayoutParams(btnHeight, btnHeight);
        lpNextPage.addRule(RelativeLayout.BELOW, tvWeekTip.getId());
        lpNextPage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lpNextPage.rightMargin = btnHeight;
        lpNextPage.topMargin = btnHeight;

        listener = new View.OnClickListener() {
            public void onClick(View view) {
                onGoNextPage();
            }
        };

        btnNextPage.setOnClickListener(listener);
        mainLayout.addView(btnNextPage, lpNextPage);

        // Each info row holds an icon with btnHeight/4 above and below, in a row btnHeight*3/2
        // high; with btnHeight 40 the icon takes 10 + 40 + 10 = 60, exactly the row height.
        int infoimgWidth = btnHeight;
        int infoimgHeight = btnHeight;
        int infotxtHeight = btnHeight * 3 / 2;

        // This one LayoutParams instance is passed for all four icons, and lpInfoTxt for all four
        // texts; neither is changed after being built.
        LinearLayout.LayoutParams lpInfoEach = new LinearLayout.LayoutParams(infoimgWidth, infoimgHeight);
        lpInfoEach.leftMargin = infoimgWidth;
        lpInfoEach.rightMargin = infoimgWidth;
        lpInfoEach.topMargin = infoimgHeight / 4;
        lpInfoEach.bottomMargin = infoimgHeight / 4;

        LinearLayout.LayoutParams lpInfoTxt = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, infotxtHeight);

        LinearLayout layoutBurn = new LinearLayout(this);
        layoutBurn.setId(20007);
        layoutBurn.setOrientation(LinearLayout.HORIZONTAL);
        layoutBurn.setBackgroundColor(getResources().getColor(R.color.colorhalfBlack));

        ImageView burnimg = new ImageView(this);
        burnimg.setImageResource(R.drawable.icon_burn);
        layoutBurn.addView(burnimg, lpInfoEach);

        tvInfoBurn = new TextView(this);
        tvInfoBurn.setText("消耗能量");
        tvInfoBurn.setTextSize(declare.largeTxtSize);
        tvInfoBurn.setTextColor(Color.WHITE);
        tvInfoBurn.setIncludeFontPadding(false);
        tvInfoBurn.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        layoutBurn.addView(tvInfoBurn, lpInfoTxt);

        // The rows stack from the bottom up: burn is pinned to the bottom, and time, distance and
        // step are each placed ABOVE the row before them, so each rule needs the id of a row
        // already built.
        RelativeLayout.LayoutParams lpLayoutBurn = new RelativeLayout.LayoutParams(realWidth, infotxtHeight);
        lpLayoutBurn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        mainLayout.addView(layoutBurn, lpLayoutBurn);

        LinearLayout layoutTime = new LinearLayout(this);
        layoutTime.setId(20008);
        layoutTime.setOrientation(LinearLayout.HORIZONTAL);
        layoutTime.setBackgroundColor(getResources().getColor(R.color.colorhalfBlack));

        ImageView timeimg = new ImageView(this);
        timeimg.setImageResource(R.drawable.icon_time);
        layoutTime.addView(timeimg, lpInfoEach);

        tvInfoTime = new TextView(this);
        tvInfoTime.setText("运动时长");
        tvInfoTime.setTextSize(declare.largeTxtSize);
        tvInfoTime.setTextColor(Color.WHITE);
        tvInfoTime.setIncludeFontPadding(false);
        tvInfoTime.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        layoutTime.addView(tvInfoTime, lpInfoTxt);

        RelativeLayout.LayoutParams lpLayoutTime = new RelativeLayout.LayoutParams(realWidth, infotxtHeight);
        lpLayoutTime.addRule(RelativeLayout.ABOVE, layoutBurn.getId());

        mainLayout.addView(layoutTime, lpLayoutTime);

        LinearLayout layoutDistance = new LinearLayout(this);
        layoutDistance.setId(20009);
        layoutDistance.setOrientation(LinearLayout.HORIZONTAL);
        layoutDistance.setBackgroundColor(getResources().getColor(R.color.colorhalfBlack));

        ImageView distanceimg = new ImageView(this);
        distanceimg.setImageResource(R.drawable.icon_distance);
        layoutDistance.addView(distanceimg, lpInfoEach);

        tvInfoDistance = new TextView(this);
        tvInfoDistance.setText("运动距离");
        tvInfoDistance.setTextSize(declare.largeTxtSize);
        tvInfoDistance.setTextColor(Color.WHITE);
        tvInfoDistance.setIncludeFontPadding(false);
        tvInfoDistance.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        layoutDistance.addView(tvInfoDistance, lpInfoTxt);

        RelativeLayout.LayoutParams lpLayoutDistance = new RelativeLayout.LayoutParams(realWidth, infotxtHeight);
        lpLayoutDistance.addRule(RelativeLayout.ABOVE, layoutTime.getId());

        mainLayout.addView(layoutDistance, lpLayoutDistance);

        LinearLayout layoutStep = new LinearLayout(this);
        layoutStep.setId(20010);
        layoutStep.setOrientation(LinearLayout.HORIZONTAL);
        layoutStep.setBackgroundColor(getResources().getColor(R.color.colorhalfBlack));

        ImageView stepimg = new ImageView(this);
        stepimg.setImageResource(R.drawable.footprints);
        layoutStep.addView(stepimg, lpInfoEach);

        tvInfoStep = new TextView(this);
        tvInfoStep.setText("运动步数");
        tvInfoStep.setTextSize(declare.largeTxtSize);
        tvInfoStep.setTextColor(Color.WHITE);
        tvInfoStep.setIncludeFontPadding(false);
        tvInfoStep.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        layoutStep.addView(tvInfoStep, lpInfoTxt);

        RelativeLayout.LayoutParams lpLayoutStep = new RelativeLayout.LayoutParams(realWidth, infotxtHeight);
        lpLayoutStep.addRule(RelativeLayout.ABOVE, layoutDistance.getId());

        mainLayout.addView(layoutStep, lpLayoutStep);

        viewState = new StateView(this);
        // The chart's height comes from the BELOW and ABOVE rules, which pin it between the date
        // line and the step row; its width is 24/25 of the screen, e.g. 480 * 24 / 25 = 460 after
        // integer division.
        RelativeLayout.LayoutParams lpState = new RelativeLayout.LayoutParams(realWidth * 24 / 25, RelativeLayout.LayoutParams.MATCH_PARENT);
        lpState.addRule(RelativeLayout.BELOW, tvTimeTip.getId());
        lpState.addRule(RelativeLayout.ABOVE, layoutStep.getId());
        lpState.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lpState.topMargin = btnHeight;
        lpState.bottomMargin = btnHeight;

        mainLayout.addView(viewState, lpState);

        // Fills the texts and chart for the starting mode and date; it must come last because it
        // writes to every view made above.
        refreshContent();

    }

    /**
     * SWIPE_LEFT pages forward and SWIPE_RIGHT back; any other value does nothing.
     */
    public void doResult(final int direction) {
        if (direction == SWIPE_LEFT) {
            onGoNextPage();
        } else if (direction == SWIPE_RIGHT) {
            onGoLastPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById can find stateLayout, and declare,
        // curStateType and curDay must be ready before createContent, whose final refreshContent
        // reads them.
        setContentView(R.layout.activity_state);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        declare = GlobalDeclare.getInstance(this);
        mainLayout = (RelativeLayout) findViewById(R.id.stateLayout);

        curStateType = 0;
        curDay = new Date();
        // With a screen 800 pixels high, MIN_DISTANCE becomes 200 and a fling needs more than 100
        // pixels of horizontal travel.
        MIN_DISTANCE = declare.screenHeight / 4;
        gestureDetector = new GestureDetector(this, onGestureListener);
        createContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen through closeMe and reports the key as handled; every other key
        // goes to the default handling.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeMe();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Touches not consumed by child views arrive here and are fed to the detector, which calls
        // onFling below.
        return gestureDetector.onTouchEvent(event);
    }

    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only the horizontal distance between the down and up events counts; speed and
            // vertical travel are ignored. For MIN_DISTANCE 200, x = 150 pages back, x = -150
            // pages forward and x = 80 does nothing. The method returns true whether or not it
            // paged.
            float x = e2.getX() - e1.getX();
            if (x > (MIN_DISTANCE / 2)) {
                doResult(SWIPE_RIGHT);
            } else if (x < -(MIN_DISTANCE / 2)) {
                doResult(SWIPE_LEFT);
            }
            return true;
        }
    };

    /**
     * Pulls the totals for curStateType and curDay from declare.getStateInfo and rewrites every
     * changing view from them. The info rows and chart cells update in any mode, while the tab
     * colours, tip and date line change only for modes 0 to 2.
     */
    public void refreshContent() {
        StateInfo stat = declare.getStateInfo(curStateType, curDay);
        tvInfoStep.setText(String.format("运动步数：%d", stat.steps));
        tvInfoDistance.setText("运动距离：" + stat.exportDistance());
        tvInfoTime.setText("运动时长：" + stat.exportDuration());
        tvInfoBurn.setText("运动消耗：" + stat.exportBurn());

        // The chart's list is cleared and refilled rather than replaced, so viewState keeps its
        // own list object holding only this period's cells.
        viewState.cells.clear();
        viewState.cells.addAll(stat.cells);
        // The active tab turns yellow and the other two white.
        if (curStateType == 0) {
            viewState.isDaily = true;
            tvDayTip.setTextColor(Color.YELLOW);
            tvWeekTip.setTextColor(Color.WHITE);
            tvMonthTip.setTextColor(Color.WHITE);
            // Day mode asks whether the anchor date is today; week and month modes below instead
            // pass the current time, stat.fromday and stat.today to declare.isBetween.
            if (declare.isDateToday(curDay)) {
                tvTodayTip.setText("今天");
                tvTodayTip.setClickable(false);
                tvTodayTip.setTextColor(Color.WHITE);
            } else {
                // When another period is shown, the tip becomes a yellow, clickable return link.
                // setOnClickListener replaces the listener from an earlier refresh, so only one
                // stays attached.
                tvTodayTip.setText("回到今天");
                tvTodayTip.setTextColor(Color.YELLOW);
                tvTodayTip.setClickable(true);
                tvTodayTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeToNow();
                    }
                });
            }
            // Day mode shows a single date; the other modes show the range from stat.fromday to
            // stat.today.
            tvTimeTip.setText(declare.shortStringFromTime(curDay));
        } else if (curStateType == 1) {
            viewState.isDaily = false;
            tvDayTip.setTextColor(Color.WHITE);
            tvWeekTip.setTextColor(Color.YELLOW);
            tvMonthTip.setTextColor(Color.WHITE);
            if (declare.isBetween(new Date(), stat.fromday, stat.today)) {
                tvTodayTip.setText("本周");
                tvTodayTip.setClickable(false);
                tvTodayTip.setTextColor(Color.WHITE);
            } else {
                tvTodayTip.setText("回到本周");
                tvTodayTip.setTextColor(Color.YELLOW);
                tvTodayTip.setClickable(true);
                tvTodayTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeToNow();
                    }
                });
            }
            tvTimeTip.setText(declare.shortStringFromTime(stat.fromday) + " - " + declare.shortStringFromTime(stat.today));
        } else if (curStateType == 2) {
            viewState.isDaily = false;
            tvDayTip.setTextColor(Color.WHITE);
            tvWeekTip.setTextColor(Color.WHITE);
            tvMonthTip.setTextColor(Color.YELLOW);
            if (declare.isBetween(new Date(), stat.fromday, stat.today)) {
                tvTodayTip.setText("本月");
                tvTodayTip.setClickable(false);
                tvTodayTip.setTextColor(Color.WHITE);
            } else {
                tvTodayTip.setText("回到本月");
                tvTodayTip.setTextColor(Color.YELLOW);
                tvTodayTip.setClickable(true);
                tvTodayTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeToNow();
                    }
                });
            }
            tvTimeTip.setText(declare.shortStringFromTime(stat.fromday) + " - " + declare.shortStringFromTime(stat.today));
        }
        // Asks the chart to redraw with the new cells and isDaily flag.
        viewState.invalidate();

    }

}
