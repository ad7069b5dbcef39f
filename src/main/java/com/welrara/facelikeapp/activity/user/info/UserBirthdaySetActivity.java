/*
 * Lets the user pick a birth date on three wheels (year, month, day), shows the star sign and age
 * derived from it, and returns birthday, star and age to the caller with result code 201. initView
 * reads the starting date from the "birthday" extra, then show parses it, positions the wheels and
 * fills the text views. Each wheel change rebuilds the day wheel for the chosen month and
 * recomputes the text. The fields birthday, star and age are the shared state the submit button
 * sends back. Wheel indexes map to values through minYaer, so every method must use the same
 * offset.
 */
package com.welrara.facelikeapp.activity.user.info;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.util.StrUtil;
import com.welrara.facelikeapp.widget.timepicker.NumericWheelAdapter;
import com.welrara.facelikeapp.widget.timepicker.OnWheelChangedListener;
import com.welrara.facelikeapp.widget.timepicker.Util;
import com.welrara.facelikeapp.widget.timepicker.WheelView;

import java.text.ParseException;
import java.util.Calendar;

@ContentView(R.layout.activity_birthday_set)
public class UserBirthdaySetActivity extends UserBaseActivity {

    @ViewInject(R.id.star_textview)
    private TextView star_textview;
    @ViewInject(R.id.age_textview)
    private TextView age_textview;
    @ViewInject(R.id.wheelview_year)
    private WheelView wheelview_year;
    @ViewInject(R.id.wheelview_month)
    private WheelView wheelview_month;
    @ViewInject(R.id.wheelview_day)
    private WheelView wheelview_day;
    /**
     * Starts as the intent value, then is replaced on each refresh by the wheels' date as
     * "%d-%02d-%02d"; this is what submit returns.
     */
    private String birthday;

    private String star;

    private String age;

    @ViewInject(R.id.button_title_submit)
    private Button button_title_submit;

    /**
     * Span of the year wheel: with current year Y, index 0 is Y-100 and index 100 is Y, giving 101
     * entries.
     */
    private int minYaer = 100;

    /**
     * Raw parsed parts from praseDate, held as strings until updateDate(WheelDate) clamps them.
     */
    private class WheelDate {
        public String year;
        public String month;
        public String day;
    }


    @Override
    protected void initView() {
        enableSupportActionBar();

        birthday = getIntent().getStringExtra("birthday");
        // An empty or missing extra ends up showing today's date, because the string built here
        // fails parsing and praseDate falls back.
        if (StrUtil.isEmpty(birthday)) {
            // 获取系统时间
            Calendar calendar = Calendar.getInstance();
            birthday = String.format("yyyy-MM-dd", calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DATE));
        }
        wheelview_year.addChangingListener(onWheelChangedListener);
        wheelview_month.addChangingListener(onWheelChangedListener);
        wheelview_day.addChangingListener(onWheelChangedListener);

        // Months are fixed at 1..12; the year and day adapters are built in updateDate because
        // they depend on the current year and the chosen month.
        wheelview_month.setAdapter(new NumericWheelAdapter(1, 12));

        // Wheel text size is 20dp converted to pixels for this screen.
        wheelview_year.TEXT_SIZE = Util.Dp2Px(getContext(), 20);
        wheelview_month.TEXT_SIZE = Util.Dp2Px(getContext(), 20);
        wheelview_day.TEXT_SIZE = Util.Dp2Px(getContext(), 20);

        show(birthday);

        button_title_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every wheel change has already refreshed birthday, star and age, so the extras
                // match what is on screen.
                Intent intent = new Intent();
                intent.putExtra("birthday", birthday);
                intent.putExtra("star", star);
                intent.putExtra("age", age);
                setResult(201, intent);
                finish();
            }
        });
    }

    /**
     * Order matters: the wheels must hold the date before updataDateText reads their indexes back.
     */
    public void show(String dateStr) {
        WheelDate date = praseDate(dateStr);
        updateDate(date);
        updataDateText();
    }

    /**
     * Splits "year-month-day". Any failure falls back to today's date, built with %d-%02d-%02d.
     * That string always parses, so the recursion stops after one retry. The year part is parsed
     * here so that a non-numeric year also falls back.
     */
    private WheelDate praseDate(String dateSrc) {
        WheelDate wheelDate = new WheelDate();
        try {
            String[] dates = dateSrc.split("-");
            wheelDate.year = String.valueOf(Integer.parseInt(dates[0]));
            // Month and day get a leading zero below 10; updateDate parses them back to ints, so
            // only the numeric value counts.
            wheelDate.month = Integer.parseInt(dates[1]) < 10 ? "0" + dates[1] : dates[1];
            wheelDate.day = Integer.parseInt(dates[2]) < 10 ? "0" + dates[2] : dates[2];
        } catch (Exception e) {
            Calendar calendar = Calendar.getInstance();
            dateSrc = String.format("%d-%02d-%02d", calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DATE));
            return praseDate(dateSrc);
        }
        return wheelDate;
    }

    /**
     * Runs on every wheel change. It resizes the day wheel to the selected month and keeps the
     * chosen day if it still exists.
     */
    private void updateDate() {
        Calendar cal = Calendar.getInstance();
        // Day 1 first, so that setting a shorter month cannot roll over into the following month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR)
                - minYaer
                + wheelview_year.getCurrentItem());
        cal.set(Calendar.MONTH, wheelview_month.getCurrentItem());
        int monthDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1, monthDays);
        wheelview_day.setAdapter(numericWheelAdapter);
        // Example: the 31st (index 30) with April chosen gives min(30, 31) = 30, so the index
        // becomes 29.
        int currentItem = Math.min(monthDays, wheelview_day.getCurrentItem() + 1);
        wheelview_day.setCurrentItem(currentItem - 1);
    }

    /**
     * Clamps each part into the wheel's range instead of rejecting it. Example: a year before
     * Y-100 lands on index 0, and day 30 in a 28-day February becomes 28.
     */
    private void updateDate(WheelDate date) {
        Calendar calendar = Calendar.getInstance();
        int minY = calendar.get(Calendar.YEAR) - minYaer;
        wheelview_year.setAdapter(new NumericWheelAdapter(minY, calendar.get(Calendar.YEAR)));
        int year = Integer.parseInt(date.year);
        if (year < minY) {
            year = minY;
        } else if (year > calendar.get(Calendar.YEAR)) {
            year = calendar.get(Calendar.YEAR);
        }
        wheelview_year.setCurrentItem(year - minY);

        int month = Integer.parseInt(date.month);
        if (month < 1) {
            month = 1;
        } else if (month > 12) {
            month = 12;
        }
        wheelview_month.setCurrentItem(month - 1);

        // start at day 1 so a short month does not roll over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The day count uses the clamped year and month, not the raw parsed ones.
        calendar.set(Calendar.YEAR, minY + wheelview_year.getCurrentItem());
        calendar.set(Calendar.MONTH, wheelview_month.getCurrentItem());
        int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1, monthDays);
        wheelview_day.setAdapter(numericWheelAdapter);

        int day = Integer.parseInt(date.day);
        if (day < 1) {
            day = 1;
        } else if (day > monthDays) {
            day = monthDays;
        }
        wheelview_day.setCurrentItem(day - 1);
    }

    private void updataDateText() {
        Calendar cal = Calendar.getInstance();
        // Reverses the year-wheel mapping used when the wheels were set.
        int year = cal.get(Calendar.YEAR) - minYaer + wheelview_year.getCurrentItem();
        int month = wheelview_month.getCurrentItem() + 1;
        int day = wheelview_day.getCurrentItem() + 1;

        birthday = String.format("%d-%02d-%02d", year, month, day);
        star = StrUtil.star(month, day);

        try {
            // Age is set only when parsing and computing both succeed.
            int age_i = StrUtil.getAge(StrUtil.parse(birthday));
            age = "" + age_i;
            button_title_submit.setEnabled(true);
        } catch (ParseException e) {
            showToastMsgShort("日期格式化出错！");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            button_title_submit.setEnabled(false);
            showToastMsgShort("出生日期不能大于当前日期！");
            e.printStackTrace();
        }

        // After an exception, age keeps its previous value, which is null before any success.
        age_textview.setText(age);
        star_textview.setText(star);
    }

    /**
     * updateDate must run first so the day index is clamped before the text is rebuilt from it.
     */
    private OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updateDate();
            updataDateText();
        }
    };

    @Override
    protected String getActivityName() {
        return getString(R.string.page_birthday);
    }

    @Override
    protected Context getContext() {
        // Used for the dp-to-pixel conversion in initView.
        return this;
    }
}
