// Stand-in for the range date picker library's calendar view (not served): only what the app calls.
// Shows the days from today to the end of the fifth month after this one, month by month (Sunday first;
// earlier days can't be picked). RANGE mode (the default) picks a start and then an end day, SINGLE mode
// one day. Each pick of a start day (the one day in SINGLE mode) goes to the OnStartSelectedListener with
// its label, "dd MMM yyyy" (English). Each day cell's content description is that label.
package com.andrewjapar.rangedatepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The constructor builds six month grids at once and fills the parallel lists dayCells and days
 * index by index, which refresh() walks together to colour picked and in-between cells. In RANGE
 * mode, a tap on or after an open start sets the end without telling the listener. Any other tap,
 * including one before the start or after a full range, starts over. Past days get no click
 * listener.
 */
public class CalendarPicker extends ScrollView {

    public enum SelectionMode {
        SINGLE, RANGE
    }

    /** Told of each picked start day (in SINGLE mode the picked day), with its "dd MMM yyyy" label. */
    public interface OnStartSelectedListener {
        void onStartSelected(Date date, String label);
    }

    private static final int MONTHS = 6;
    private static final int SELECTED = Color.rgb(0, 121, 107);
    private static final int IN_RANGE = Color.rgb(178, 223, 219);

    private final SimpleDateFormat labelFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    private final List<TextView> dayCells = new ArrayList<>();
    private final List<Date> days = new ArrayList<>();
    private SelectionMode mode = SelectionMode.RANGE;
    private OnStartSelectedListener onStartSelectedListener;
    private Date start;
    private Date end;

    public CalendarPicker(Context context) {
        this(context, null);
    }

    public CalendarPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout months = new LinearLayout(context);
        months.setOrientation(LinearLayout.VERTICAL);
        addView(months, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Calendar today = Calendar.getInstance();
        clearTime(today);
        Calendar month = (Calendar) today.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        for (int m = 0; m < MONTHS; m++) {
            addMonth(months, month, today.getTime());
            month.add(Calendar.MONTH, 1);
        }
        refresh();
    }

    public SelectionMode getMode() {
        return mode;
    }

    /** Changing the mode clears the selection. */
    public void setMode(SelectionMode mode) {
        this.mode = mode;
        start = null;
        end = null;
        refresh();
    }

    public void setOnStartSelectedListener(OnStartSelectedListener listener) {
        onStartSelectedListener = listener;
    }

    private void addMonth(LinearLayout parent, Calendar firstDay, Date today) {
        Context context = getContext();
        TextView title = new TextView(context);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(firstDay.getTime()));
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dp(12), 0, dp(4));
        parent.addView(title);

        LinearLayout header = newRow(context);
        String[] names = {"S", "M", "T", "W", "T", "F", "S"};
        for (String name : names) {
            TextView cell = newCell(context);
            cell.setText(name);
            cell.setTextColor(Color.GRAY);
            header.addView(cell, cellParams());
        }
        parent.addView(header);

        Calendar day = (Calendar) firstDay.clone();
        int lead = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int month = day.get(Calendar.MONTH);
        LinearLayout row = newRow(context);
        for (int i = 0; i < lead; i++) {
            row.addView(newCell(context), cellParams());
        }
        while (day.get(Calendar.MONTH) == month) {
            final Date date = day.getTime();
            TextView cell = newCell(context);
            cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            cell.setContentDescription(labelFormat.format(date));
            if (date.before(today)) {
                cell.setEnabled(false);
            } else {
                cell.setOnClickListener(v -> select(date));
            }
            dayCells.add(cell);
            days.add(date);
            row.addView(cell, cellParams());
            if (row.getChildCount() == 7) {
                parent.addView(row);
                row = newRow(context);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (row.getChildCount() > 0) {
            while (row.getChildCount() < 7) {
                row.addView(newCell(context), cellParams());
            }
            parent.addView(row);
        }
    }

    private void select(Date date) {
        if (mode == SelectionMode.RANGE && start != null && end == null && !date.before(start)) {
            end = date;
            refresh();
            return;
        }
        start = date;
        end = null;
        refresh();
        if (onStartSelectedListener != null) {
            onStartSelectedListener.onStartSelected(date, labelFormat.format(date));
        }
    }

    private void refresh() {
        for (int i = 0; i < dayCells.size(); i++) {
            TextView cell = dayCells.get(i);
            Date date = days.get(i);
            boolean picked = date.equals(start) || date.equals(end);
            boolean between = start != null && end != null && date.after(start) && date.before(end);
            cell.setSelected(picked);
            cell.setBackgroundColor(picked ? SELECTED : between ? IN_RANGE : Color.TRANSPARENT);
            cell.setTextColor(!cell.isEnabled() ? Color.LTGRAY : picked ? Color.WHITE : Color.BLACK);
        }
    }

    private LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private TextView newCell(Context context) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, dp(8), 0, dp(8));
        return cell;
    }

    private LinearLayout.LayoutParams cellParams() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
