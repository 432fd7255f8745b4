/*
 * Holds one alert read from the API and carries it across a Parcel. writeToParcel writes message,
 * region, regionId, station and the timestamp as epoch milliseconds. The constructor behind
 * CREATOR reads the same five values back in the same order.
 */
package com.seltato.puls.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One alert as the API sends it; Gson fills the fields by name.
 */
public class Alert implements Parcelable {
    private String message;
    private String region;
    private int regionId;
    private String station;
    private Date timestamp;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
     * other shifts every later value into the wrong field.
     */
    protected Alert(Parcel in) {
        message = in.readString();
        region = in.readString();
        regionId = in.readInt();
        station = in.readString();
        // The timestamp travels as milliseconds, so the Date comes back equal to the one written.
        timestamp = new Date(in.readLong());
    }

    public static final Creator<Alert> CREATOR = new Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel in) {
            return new Alert(in);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };

    public String getMessage() {
        return message;
    }

    public String getRegion() {
        return region;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getStation() {
        return station;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(region);
        dest.writeInt(regionId);
        dest.writeString(station);
        // getTime needs a non-null timestamp here, so an Alert is only parcelled after Gson has
        // filled it.
        dest.writeLong(timestamp.getTime());
    }
}
