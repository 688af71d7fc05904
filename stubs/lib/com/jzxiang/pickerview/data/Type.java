// Stand-in for TimePickerDialog (com.jzxiang.pickerview.data.Type): the fields the dialog asks for.
package com.jzxiang.pickerview.data;

public enum Type {
    /** Year, month, day, hour and minute. */
    ALL,
    YEAR_MONTH_DAY
}
