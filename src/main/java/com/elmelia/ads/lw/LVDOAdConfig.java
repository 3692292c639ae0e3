package com.elmelia.ads.lw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This encapsulate data and metadata with a single instance of an ad creative.
 */
class LVDOAdConfig implements Parcelable {

    private String adHtml;
    private boolean isMraid = false;
    
    public LVDOAdConfig() {
	}
    
    /**
     * Reads fields in the same order writeToParcel writes them: the HTML string, then one byte for
     * the MRAID flag. Changing one side means changing the other.
     */
    public LVDOAdConfig(Parcel in) {
		adHtml = in.readString();
        // Any nonzero byte reads back as true.
        isMraid = in.readByte() != 0;
    }

    /**
     * Returns whether the ad is an MRAID ad.
     *
     * @return
     */
    public boolean isMraid() {
        return isMraid;
    }

    /**
     * Sets whether the ad is an MRAID ad.
     *
     * @param isMraid
     */
    public void setMraid(boolean isMraid) {
        this.isMraid = isMraid;
    }

    /**
     * Returns the ad HTML.
     *
     * @return
     */
    public String getAdHtml() {
        return adHtml;
    }

    /**
     * Sets the ad HTML.
     *
     * @param adHtml
     */
    public void setAdHtml(String adHtml) {
        this.adHtml = adHtml;
    }

	public static Creator<LVDOAdConfig> CREATOR = new Creator<LVDOAdConfig>() {
        public LVDOAdConfig createFromParcel(Parcel source) {
            return new LVDOAdConfig(source);
        }
        
        public LVDOAdConfig[] newArray(int size) {
            return new LVDOAdConfig[size];
        }
    };
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor.
		dest.writeString(adHtml);
        dest.writeByte((byte) (isMraid ? 1 : 0));
	}
    
}
