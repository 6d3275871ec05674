package cn.syteto.translatelib.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One translated text and its language pair; date is the time of its latest lookup.
 */
@Entity
public class History {

    /**
     * Room gives a row inserted with id 0 a new id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String lang_from;
    public String lang_to;
    public String origin;
    public String trans;
    public long date;
}
