package com.renrolio.sport.core;

/**
 * Constants shared by the adapters and fragments. Both weekday arrays start on Sunday, so they are
 * indexed with Calendar.DAY_OF_WEEK - 1.
 */
public interface WebConstants {

    String[] DAYS_OF_WEEK = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    String[] DAYS_OF_WEEK_MAX = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
}
