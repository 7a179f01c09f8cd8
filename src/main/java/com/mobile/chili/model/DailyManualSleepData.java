/*
 * Holds one day's manually entered sleep: an id, a comment, a sleep time string and a list of
 * SleepPeriod entries. It implements Parcelable so Android can pass it between components, with
 * writeToParcel and CREATOR handling the fields in the same order.
 */
package com.mobile.chili.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DailyManualSleepData implements Parcelable {

    private String id;
    private String sleepComment;
    /**
     * Starts as an empty list, so a freshly built object returns an empty list rather than null.
     */
    private List<SleepPeriod> mListManualSleepTime = new ArrayList<SleepPeriod>();
    private String sleepTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSleepComment() {
        return sleepComment;
    }

    public void setSleepComment(String sleepComment) {
        this.sleepComment = sleepComment;
    }

    public List<SleepPeriod> getmListManualSleepTime() {
        return mListManualSleepTime;
    }

    public void setmListManualSleepTime(List<SleepPeriod> mListManualSleepTime) {
        this.mListManualSleepTime = mListManualSleepTime;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as id, comment, period list, sleep time; createFromParcel must read
        // them back in exactly this order, or each value lands in the wrong field.
        dest.writeString(this.id);
        dest.writeString(this.sleepComment);
        dest.writeList(mListManualSleepTime);
        dest.writeString(this.sleepTime);
    }

    public static final Creator<DailyManualSleepData> CREATOR = new Creator<DailyManualSleepData>() {

        @Override
        public DailyManualSleepData createFromParcel(Parcel source) {
            DailyManualSleepData bean = new DailyManualSleepData();
            bean.setId(source.readString());
            bean.setSleepComment(source.readString());
            // The SleepPeriod class loader is passed so the list elements written by writeList can
            // be rebuilt when the list is read back.
            bean.setmListManualSleepTime(source.readArrayList(SleepPeriod.class.getClassLoader()));
            bean.setSleepTime(source.readString());
            return bean;
        }

        @Override
        public DailyManualSleepData[] newArray(int size) {
            return new DailyManualSleepData[size];
        }
    };
}
