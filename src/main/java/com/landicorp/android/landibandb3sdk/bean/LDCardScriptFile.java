package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The band's card script configuration file: version (2 bytes, big-endian), then the script.
 */
public class LDCardScriptFile implements Parcelable {
    private int version;
    private byte[] script;

    public int getVersion() {
        return version;
    }

    public byte[] getScript() {
        return script;
    }

    public void generateFromLandiBytes(byte[] bytes) {
        version = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        script = new byte[bytes.length - 2];
        System.arraycopy(bytes, 2, script, 0, script.length);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeByteArray(script);
    }

    public static final Creator<LDCardScriptFile> CREATOR = new Creator<LDCardScriptFile>() {
        @Override
        public LDCardScriptFile createFromParcel(Parcel in) {
            LDCardScriptFile file = new LDCardScriptFile();
            file.version = in.readInt();
            file.script = in.createByteArray();
            return file;
        }

        @Override
        public LDCardScriptFile[] newArray(int size) {
            return new LDCardScriptFile[size];
        }
    };
}
