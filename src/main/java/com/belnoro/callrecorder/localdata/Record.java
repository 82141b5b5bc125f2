package com.belnoro.callrecorder.localdata;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One recorded call. The date is stored as "yyyy-MM-dd HH:mm:ss" text through DateConverter, so
 * ordering by it is chronological. Fields are package-visible so Room's generated code in this
 * package can fill the ones that have no setter.
 */
@Entity(tableName = "records")
public class Record {

    @PrimaryKey(autoGenerate = true)
    long id;
    Date date;
    String contact;
    String number;
    boolean income;
    boolean favorite;
    /** In milliseconds. */
    long duration;
    String filePath;
    /** Photo URI of the contact, or null. */
    String photo;
    String subject;
    String notes;

    public long getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isIncome() {
        return income;
    }

    public void setIncome(boolean income) {
        this.income = income;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSubject() {
        return subject;
    }

    public String getNotes() {
        return notes;
    }
}
