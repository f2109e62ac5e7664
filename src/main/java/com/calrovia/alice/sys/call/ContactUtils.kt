package com.calrovia.alice.sys.call

import android.content.Context
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.utils.FileLog
import android.provider.ContactsContract

object ContactUtils {

    /*联系人集合*/
    val contactMap = hashMapOf<String,PhoneContacts>()

    /*临时联系人*/
    private var name: String? = null
    private var phoneArray = mutableListOf<String>()

    /**
     * The query runs only while the map is empty, so with no stored contacts every call queries
     * again.
     */
    fun obtainContact(): HashMap<String,PhoneContacts>{
        if(contactMap.isEmpty()){
            try {
                queryContactData(AppHolder.context)
            } catch (e: Exception) {
                e.printStackTrace()
                FileLog.writeCrash(e)
            }
        }
        return contactMap
    }

    /*过滤处理电话号码*/
    fun simplePhone(phone:String):String{
        // Strips spaces, plus signs, dashes and brackets, e.g. "+1 (555) 123-4567" becomes
        // "15551234567".
        return phone.replace(" ","").replace("+","")
            .replace("-","").replace("(","").replace(")","")
    }

    fun queryContactData(context:Context){
        var n = ""
        // Rows are sorted by raw contact id so all rows of one contact are adjacent; the loop
        // saves a contact when the id changes.
        val cur = context.contentResolver.query(
            ContactsContract.Data.CONTENT_URI,// 联系人Uri;
            // 查询的字段
            arrayOf(
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA5,
                ContactsContract.Data.DATA6,
                ContactsContract.Data.DATA15
            ),
            null,
            null,
            ContactsContract.Data.RAW_CONTACT_ID
                    + " ASC"
        )
        cur?.let {
            while (it.moveToNext()) {

                // 获取联系人ID, 该字段对应的值为RawContacts表的主键值
                val contactId =
                    (if(it.isNull(it.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID))) null
                    else it.getString(
                        it
                            .getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID)
                    )) ?: ""

                //判断是否是同一个联系人
                if ((contactId != n)) {
                    //保存前一个联系人信息
                    if (n.isNotEmpty()) {
                        // Here n is the display name, not the id. The map is keyed by name, so a
                        // later contact with the same name replaces an earlier one.
                        name?.let { n ->
                            if (n.isNotBlank() && phoneArray.isNotEmpty()) {
                                // Contacts with no name or no number are skipped.
                                contactMap[n] =
                                    PhoneContacts(
                                        n,
                                        phoneArray.toHashSet()
                                    )
                            }
                        }
                    }
                    //初始化下一个联系人
                    name = null
                    // Name and numbers are reset for the contact that starts on this row.
                    phoneArray = mutableListOf()
                    n = contactId
                }
                val mimetype =
                    if (it.isNull(it.getColumnIndex(ContactsContract.Data.MIMETYPE))) null
                    else it.getString(
                        it
                            .getColumnIndex(ContactsContract.Data.MIMETYPE)
                    )

                //查找姓名
                if (mimetype == ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE) {
                    try {
                        val n =
                            if (it.isNull(it.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME))) null
                            else it.getString(
                                it
                                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)
                            )
                        // A null display name keeps any name already read for this contact.
                        if (n != null) name = n
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                //查找电话
                else if (mimetype == ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE) {
                    try {
                        val phone =
                            if (it.isNull(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))) null
                            else it.getString(
                                it
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                            )
                        // Blank numbers are dropped; the same number in different formats
                        // collapses to one entry in the hash set after simplification.
                        if (!phone.isNullOrBlank()) {
                            phoneArray.add(simplePhone(phone))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                //已经为最后一个,保存当前联系人
                if (it.isLast) {
                    // The last row is never followed by an id change, so the final contact is
                    // saved here. An empty cursor saves nothing.
                    name?.let { n ->
                        if (n.isNotBlank() && phoneArray.isNotEmpty()) {
                            contactMap[n] =
                                PhoneContacts(
                                    n,
                                    phoneArray.toHashSet()
                                )
                        }
                    }
                }
            }

            it.close()
        }
    }
}
