package alnolin.lib.onecode.image;

import android.os.Parcel;
import android.os.Parcelable;

import alnolin.lib.onecode.utils.StringUtils;

/**
 * One image of the device's album (ImageBucketManager) or of a gallery (SimlpBigImageActivity).
 */
public class Image implements Parcelable {
    public String id;
    /** 图片路径 */
    public String path;
    /** 缩略图路径 */
    public String thumbnailPath;

    public Image() {
    }

    /**
     * The image itself, or its thumbnail when the path is empty.
     */
    public String getDisplayPath() {
        return StringUtils.isNotEmpty(path) ? path : thumbnailPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the reads in Image(Parcel).
        dest.writeString(this.id);
        dest.writeString(this.path);
        dest.writeString(this.thumbnailPath);
    }

    protected Image(Parcel in) {
        this.id = in.readString();
        this.path = in.readString();
        this.thumbnailPath = in.readString();
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
