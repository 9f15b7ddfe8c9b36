/*
 * Holds one card entry of package name, sequence number and name. Each field carries a JSON key
 * for Gson and a column name under the table named by TABLE_NAME, so one object can be filled from
 * JSON and described as a row of that table.
 */
package com.selberio.minusone.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selberio.orm.SugarRecord;

import app.search.Column;
import app.search.TableName;

@TableName(value = CardItem.TABLE_NAME)
public class CardItem extends SugarRecord {

    public static final String TABLE_NAME = "_CARD_ITEMS";


    @SerializedName("package_name")
    @Expose
    @Column(name = "package_name")
    private String packageName;

    /**
     * Integer rather than int, so it stays null when the JSON lacks sequence_id or the no-argument
     * constructor is used.
     */
    @SerializedName("sequence_id")
    @Expose
    @Column(name = "sequence_id")
    private Integer sequence;

    @SerializedName("name")
    @Expose
    @Column(name = "name")
    private String name;

    public String getName() {
        return name;
    }

    /**
     * Leaves every field null; Gson uses a no-argument constructor when one exists.
     */
    public CardItem() {
    }

    public CardItem(String packageName, Integer sequence, String name) {
        this.packageName = packageName;
        this.sequence = sequence;
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        // The name part has no leading comma, so the output reads like sequence=3 name='x'.
        return "CardItem{" +
                "packageName='" + packageName + '\'' +
                ", sequence=" + sequence +
                " name='" + name + '\'' +
                '}';
    }
}
