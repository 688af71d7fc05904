// Stand-in for PhotoPick's Photo bean (com.awen.photo.photopick.bean): one picked image. Equal by value, so a
// blank Photo() equals any other blank one.
package com.awen.photo.photopick.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {

    private int id;
    private String thumb;

    public Photo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The image's file path (or the name the app stored for it). */
    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Photo)) return false;
        Photo other = (Photo) o;
        return id == other.id && (thumb == null ? other.thumb == null : thumb.equals(other.thumb));
    }

    @Override
    public int hashCode() {
        return 31 * id + (thumb == null ? 0 : thumb.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(thumb);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            Photo p = new Photo();
            p.id = source.readInt();
            p.thumb = source.readString();
            return p;
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
