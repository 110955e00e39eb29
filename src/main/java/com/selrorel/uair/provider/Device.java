/*
 * Holds one device's id, address, port and name, and moves them between a database Cursor,
 * ContentValues and a Parcel using the same four column names. It also remembers whether connect
 * and verify have succeeded. Those two flags are not parceled, so a Device rebuilt from a Parcel
 * starts with both false and must connect and verify again.
 */
package com.selrorel.uair.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.jk.JKClient;
import com.selrorel.uair.command.VerifyCommand;
import com.selrorel.uair.util.Constant;

public class Device implements Parcelable {
    public static final String ID = "id";
    public static final String ADDRESS = "address";
    public static final String PORT = "port";
    public static final String NAME = "name";

    public final String id;
    public final String address;
    public final int port;
    public final String name;

    private boolean mConnected;
    private boolean mVerified;

    /**
     * Looks up each column by name, so column order does not matter, but the cursor must already
     * be on a row.
     */
    public Device(Cursor cursor) {
        id = cursor.getString(cursor.getColumnIndex(ID));
        address = cursor.getString(cursor.getColumnIndex(ADDRESS));
        port = cursor.getInt(cursor.getColumnIndex(PORT));
        name = cursor.getString(cursor.getColumnIndex(NAME));
    }

    public Device(String id, String address, int port, String name) {
        this.id = id;
        this.address = address;
        this.port = port;
        this.name = name;
    }

    /**
     * Must read in the same order that writeToParcel writes (id, address, port, name); changing
     * one order without the other misreads every later field.
     */
    public Device(Parcel in) {
        this.id = in.readString();
        this.address = in.readString();
        this.port = in.readInt();
        this.name = in.readString();
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(ADDRESS, address);
        values.put(PORT, port);
        values.put(NAME, name);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.address);
        dest.writeInt(this.port);
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    /**
     * Once the query result equals the connected code, the flag stays true and later calls skip
     * the query; a failed query leaves it false, so the next call tries again.
     */
    public boolean connect() {
        if (!mConnected) {
            // query the device by its id
            mConnected = JKClient.Query(id, new byte[Constant.BUFF_SIZE]) == Constant.CONNECTED;
        }
        return mConnected;
    }

    /**
     * Caches success the same way connect does; it does not check the connection itself, so
     * callers run connect first.
     */
    public boolean verify() {
        if (!mVerified) {
            // try verify
            VerifyCommand command = new VerifyCommand(this);
            mVerified = command.execute();
        }
        return mVerified;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isVerified() {
        return mVerified;
    }
}
