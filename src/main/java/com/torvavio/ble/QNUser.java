/*
 * Holds a user profile (id, height, birthday, gender, weight and resistance) and moves it through
 * a Parcel or a JSON string. toJson and fromJson share the same keys, store the birthday as epoch
 * milliseconds and omit it when null. writeToParcel and the Parcel constructor share one field
 * order and write -1 for a null birthday. isSameUser compares identity fields only, and getAge
 * works out completed years from the birthday.
 */
package com.torvavio.ble;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class QNUser implements Parcelable {
    /**
     * Never reassigned; isSameUser calls id.equals, so a null id throws there.
     */
    final String id;
    int height;
    Date birthday;
    int gender;
    //阻抗
    int resistance;
    float weight;

    protected QNUser(Parcel in) {
        id = in.readString();
        height = in.readInt();
        long birthLng = in.readLong();
        // -1 is the marker writeToParcel writes for a null birthday.
        this.birthday = birthLng == -1 ? null : new Date(birthLng);
        gender = in.readInt();
        weight = in.readFloat();
        resistance = in.readInt();
    }

    public QNUser(String id){
        this.id = id;
    }

    public QNUser(String id,int height,int gender,Date birthday){
        this.id = id;
        this.height = height;
        this.birthday = birthday;
        this.gender = gender;
    }


    /**
     * Returns null for null input. Malformed text or a missing id, height, gender, weight or
     * resistance makes a getter throw JSONException, which is printed and also yields null. Only
     * birthday is optional.
     */
    static QNUser fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            String id = o.getString("id");
            QNUser u = new QNUser(id);
            u.height = o.getInt("height");
            u.gender = o.getInt("gender");
            if (o.has("birthday")) {
                u.birthday = new Date(o.getLong("birthday"));
            }
            double weight = o.getDouble("weight");
            // JSON keeps the weight as a double, so it is narrowed back to the float field here.
            u.weight = (float)weight;

            u.resistance = o.getInt("resistance");
            return u;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    int getAge() {
        // Counts completed years, one less while this year's birthday is still ahead.
        // A null birthday throws NullPointerException.
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Example: a year difference of 25 with the current month before the birth month gives 24.
        // The 0-based Calendar.MONTH values are compared on both sides, so the offset cancels out.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * Weight and resistance are not compared, so the same person with new measurements still
     * counts as the same user.
     */
    boolean isSameUser(QNUser other) {
        if (other == null) {
            return false;
        }

        if (!id.equals(other.id)) {
            return false;
        }

        if (height != other.height) {
            return false;
        }

        if (gender != other.gender) {
            return false;
        }

        // Two missing birthdays count as equal; one missing birthday counts as different.
        if (birthday == null ? other.birthday != null
                : other.birthday == null || birthday.getTime() != other.birthday.getTime()) {
            return false;
        }

        return true;
    }

    String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("id", id);
            o.put("height", height);
            o.put("gender",gender);
            if (birthday != null) {
                o.put("birthday", birthday.getTime());
            }
            // Weight and resistance are always written, because fromJson requires both keys and
            // returns null without them.
            o.put("weight", weight);
            o.put("resistance",resistance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    public static final Creator<QNUser> CREATOR = new Creator<QNUser>() {
        @Override
        public QNUser createFromParcel(Parcel in) {
            return new QNUser(in);
        }

        @Override
        public QNUser[] newArray(int size) {
            return new QNUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Date getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(height);
        // Writes -1 in place of a null birthday, which the Parcel constructor turns back into
        // null.
        dest.writeLong(birthday != null ?birthday.getTime() : -1);
        dest.writeInt(gender);
        dest.writeFloat(weight);
        dest.writeInt(resistance);
    }
}
