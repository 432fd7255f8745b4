/*
 * Holds one region and the user's favorite flag, and carries both across a Parcel. writeToParcel
 * writes id, name and flag; the constructor behind CREATOR reads them back in that order.
 */
package com.seltato.puls.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One region as the API sends it; isFavorite is the user's tick and is kept across a Parcel too.
 */
public class Region implements Parcelable {
    private int id;
    private String name;
    private boolean isFavorite;

    protected Region(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        isFavorite = in.readByte() != 0;
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    /**
     * Only the favorite flag can change after creation; id and name come from Gson or from the
     * Parcel.
     */
    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // Must stay the third value written, matching the read order in the Parcel constructor.
        dest.writeByte((byte) (isFavorite ? 1 : 0));
    }
}
