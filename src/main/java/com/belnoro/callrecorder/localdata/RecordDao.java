/*
 * Reads return LiveData, which Room re-queries whenever the records table changes. The insert,
 * delete and update methods run synchronously, so they must be called off the main thread, as
 * RoomRepository does through AppDatabase.writeExecutor.
 */
package com.belnoro.callrecorder.localdata;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.Date;
import java.util.List;

/**
 * Queries on the records table. Dates are bound through DateConverter; lists are newest first.
 */
@Dao
public interface RecordDao {

    @Query("SELECT * FROM records ORDER BY date DESC, id DESC")
    LiveData<List<Record>> getAll();

    /**
     * Emits null while no row has this id, for example after the record is deleted.
     */
    @Query("SELECT * FROM records WHERE id = :id")
    LiveData<Record> getById(long id);

    @Query("SELECT * FROM records WHERE number = :number ORDER BY date DESC, id DESC")
    LiveData<List<Record>> getByNumber(String number);

    /** Records dated from from (inclusive) up to until (exclusive). */
    @Query("SELECT * FROM records WHERE date >= :from AND date < :until ORDER BY date DESC, id DESC")
    LiveData<List<Record>> getBetween(Date from, Date until);

    /**
     * Uses the same exclusive bound as getBetween, so getBetween(a, b) and getBefore(a) never
     * return the same row.
     */
    @Query("SELECT * FROM records WHERE date < :until ORDER BY date DESC, id DESC")
    LiveData<List<Record>> getBefore(Date until);

    @Query("SELECT COUNT(*) FROM records WHERE date >= :from AND date < :until")
    LiveData<Integer> countBetween(Date from, Date until);

    /**
     * An empty phrase becomes '%%', which matches every row whose contact or number is non-null. A
     * % or _ inside phrase acts as a LIKE wildcard.
     */
    @Query("SELECT * FROM records WHERE contact LIKE '%' || :phrase || '%' OR number LIKE '%' || :phrase || '%' ORDER BY date DESC, id DESC")
    LiveData<List<Record>> search(String phrase);

    /**
     * Returns the new row id. A record whose id is 0 lets autoGenerate choose the id.
     */
    @Insert
    long insert(Record record);

    @Query("DELETE FROM records WHERE id = :id")
    void delete(long id);

    @Query("DELETE FROM records")
    void deleteAll();

    /**
     * Writes all three columns at once, so a null argument clears that column.
     */
    @Query("UPDATE records SET number = :number, contact = :name, photo = :photo WHERE id = :id")
    void updateContact(String number, String name, String photo, long id);

    @Query("UPDATE records SET subject = :subject WHERE id = :id")
    void updateSubject(String subject, long id);

    @Query("UPDATE records SET notes = :notes WHERE id = :id")
    void updateNotes(String notes, long id);

    @Query("UPDATE records SET favorite = :favorite WHERE id = :id")
    void updateFavorite(boolean favorite, long id);
}
