package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.zzc;

public class ConnectionResultCreator implements Parcelable.Creator<com.google.android.gms.common.zzc> {

    public static void writeToParcel(com.google.android.gms.common.zzc self, Parcel dest) {
        int parcel = ParcelHelper.beginObjectHeader(dest);
        ParcelHelper.writeString(dest, 1, self.b, false);
        ParcelHelper.writeInt(dest, 2, self.c);
        ParcelHelper.finishObjectHeader(dest, parcel);
    }

    @Override
    public zzc createFromParcel(Parcel source) {
        String str = null;
        int readInt;
        int startPosition = ParcelHelper.validateObjectHeader(source);
        int int1 = 0;
        while (source.dataPosition() < startPosition) {
            readInt = source.readInt();
            switch (readInt & 65535) {
                case 1:
                    str = ParcelHelper.createString(source, readInt);
                    break;
                case 2:
                    int1 = ParcelHelper.readInt(source, readInt);
                    break;
                default:
                    ParcelHelper.skipUnknownField(source, readInt);
                    break;
            }
        }
        if (source.dataPosition() == startPosition) {
            return new zzc(str, int1);
        }
        throw new ParcelException(PreferenceWriter.format(37, "Overread allowed size end=", startPosition), source);
    }

    @Override
    public zzc[] newArray(int size) {
        return new zzc[size];
    }
}
