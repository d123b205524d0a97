/*
 * Holds one user record (company, role, contact, token and timestamp fields) and lets it pass
 * between Android components as a Parcelable. writeToParcel flattens the seventeen properties into
 * a Parcel in declaration order. The Parcel constructor, reached through CREATOR, reads them back
 * in that same order to rebuild an equal instance.
 */
package cn.fenvilin.yushanisland.bean

import android.os.Parcel
import android.os.Parcelable

data class RecordsBean(var companyCode: String, var companyId: String,
                       var companyName: String, var createTime: String,
                       var enterprise: Int, var roleType: Int,
                       var insterState: String, var normal: Int,
                       var token: String, var updateState: String,
                       var updateTime: String, var userCode: String,
                       var userId: Int, var userIdCard: String,
                       var userMobile: String, var userName: String,
                       var userSex: Int) : Parcelable {
    /**
     * Reads values by position, so each readString or readInt must match the write at the same
     * place in writeToParcel. Adding or reordering a property on one side only shifts every later
     * value, for example reading an Int where a String was written.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt()
    )

    /**
     * Returns 0 because no property holds a file descriptor.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(companyCode)
        writeString(companyId)
        writeString(companyName)
        writeString(createTime)
        writeInt(enterprise)
        writeInt(roleType)
        writeString(insterState)
        writeInt(normal)
        writeString(token)
        writeString(updateState)
        writeString(updateTime)
        writeString(userCode)
        writeInt(userId)
        writeString(userIdCard)
        writeString(userMobile)
        writeString(userName)
        writeInt(userSex)
    }

    companion object {
        /**
         * Exposed as a static Java field because the Android framework looks up CREATOR by that
         * name when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RecordsBean> = object : Parcelable.Creator<RecordsBean> {
            override fun createFromParcel(source: Parcel): RecordsBean = RecordsBean(source)
            override fun newArray(size: Int): Array<RecordsBean?> = arrayOfNulls(size)
        }
    }
}
