package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.zzban;

import java.util.ArrayList;

public class ZzbanCreator implements Parcelable.Creator {
    public static void writeToParcel(zzban item, Parcel parcel) {
        int writeHeader = ParcelHelper.writeHeader(parcel);
        ParcelHelper.writeInt(parcel, 1, item.b);
        ParcelHelper.writeBoolean(parcel, 2, item.c);
        ParcelHelper.writeList(parcel, 3, item.d, false);
        ParcelHelper.finishHeader(parcel, writeHeader);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int readHeader = ParcelHelper.readHeader(parcel);
        int i = 0;
        ArrayList list = null;
        boolean z = false;
        while (parcel.dataPosition() < readHeader) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header carry the field id
            switch (0xffff & readInt) {
                case 1:
                    i = ParcelHelper.readInt(parcel, readInt);
                    break;
                case 2:
                    z = ParcelHelper.readBoolean(parcel, readInt);
                    break;
                case 3:
                    list = ParcelHelper.readTypedList(parcel, readInt, Scope.CREATOR);
                    break;
                default:
                    ParcelHelper.skipUnknown(parcel, readInt);
                    break;
            }
        }
        if (parcel.dataPosition() != readHeader) {
            throw new ParcelException(StringUtils.format(37, "Overread allowed size end=", readHeader), parcel);
        }
        return new zzban(i, z, list);
    }

    @Override
    public Object[] newArray(int i) {
        return new zzban[i];
    }
}
