/*
 * Recommended-user record that can pass through both Java serialization and an Android Parcel.
 * writeToParcel writes the ten String fields in a fixed order, and the private Parcel constructor
 * reads them back in that same order. Adding, removing or reordering a field must therefore change
 * both methods together, or values land in the wrong fields.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RecommendUser extends BaseRespone implements Serializable, Parcelable {

    public String username;
    public String userid;
    public String weights;
    public String race;
    public String level;
    public String last_training_time;
    public String total_training_count;
    public String calories;
    public String avatar_url;
    public String friendship;

    /**
     * Leaves every field null.
     */
    public RecommendUser() {
    }

    /**
     * Private, so instances are rebuilt from a Parcel only through CREATOR.
     */
    private RecommendUser(Parcel in) {
        username = in.readString();
        userid = in.readString();
        weights = in.readString();
        race = in.readString();
        level = in.readString();
        last_training_time = in.readString();
        total_training_count = in.readString();
        calories = in.readString();
        avatar_url = in.readString();
        friendship = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(userid);
        dest.writeString(weights);
        dest.writeString(race);
        dest.writeString(level);
        dest.writeString(last_training_time);
        dest.writeString(total_training_count);
        dest.writeString(calories);
        dest.writeString(avatar_url);
        dest.writeString(friendship);
    }

    /**
     * Android requires this public static field to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<RecommendUser> CREATOR = new Parcelable.Creator<RecommendUser>() {
        @Override
        public RecommendUser createFromParcel(Parcel in) {
            return new RecommendUser(in);
        }

        @Override
        public RecommendUser[] newArray(int size) {
            return new RecommendUser[size];
        }
    };

}
