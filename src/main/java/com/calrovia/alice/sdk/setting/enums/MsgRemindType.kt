/*
 * Lists the message kinds the reminder screen offers and ties each to the watch's reminder type,
 * its row text and icon, and the app packages it covers. Entries are declared in display order, so
 * moving an entry moves its row. Several entries can share a watch type, and most rows carry no
 * icon of their own.
 */
package com.calrovia.alice.sdk.setting.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.calrovia.alice.R
import com.calrovia.plugin.ble.data.tracker.setting.ATMessageRemindType

/**
 * Message reminder kinds, in list order. type is the watch's reminder type, title and icon the
 * row shown in the reminder list (a null icon falls back to the app's launcher icon), and
 * packetName the apps whose notifications count as this kind.
 */
enum class MsgRemindType(
    val type: ATMessageRemindType,
    @StringRes val title: Int,
    @DrawableRes val icon: Int?,
    val packetName: List<String>?
) {
    /**
     * One kind can list several packages, as IncomingCall does here, so matching a notification
     * means checking membership in the list rather than comparing a single name.
     */
    IncomingCall(ATMessageRemindType.IncomingCall, R.string.remind_incoming_call, R.mipmap.ic_phone_call,
        listOf("com.android.incallui", "com.android.server.telecom")),
    SMS(ATMessageRemindType.Sms, R.string.remind_sms, R.mipmap.ic_sms,
        listOf("com.android.mms", "com.google.android.apps.messaging", "com.samsung.android.messaging")),
    Wechat(ATMessageRemindType.Wechat, R.string.str_weChat, R.drawable.ic_wechat, listOf("com.tencent.mm")),
    QQ(ATMessageRemindType.QQ, R.string.remind_qq, R.drawable.ic_qq, listOf("com.tencent.mobileqq", "com.tencent.tim")),
    /**
     * Zhifubao sends ATMessageRemindType.Other to the watch, the same type as the Other entry. The
     * watch therefore sees both as one kind, even though the app lists them as separate rows.
     */
    Zhifubao(ATMessageRemindType.Other, R.string.remind_zhifubao, null, listOf("com.eg.android.AlipayGphone")),
    Dingding(ATMessageRemindType.Dingding, R.string.remind_dingding, null, listOf("com.alibaba.android.rimet")),
    WorkWechat(ATMessageRemindType.WorkWechat, R.string.remind_work_wechat, null, listOf("com.tencent.wework")),
    Tiktok(ATMessageRemindType.Tiktok, R.string.remind_tiktok, null, listOf("com.ss.android.ugc.aweme", "com.zhiliaoapp.musically")),
    Line(ATMessageRemindType.Line, R.string.remind_line, null, listOf("jp.naver.line.android")),
    Twitter(ATMessageRemindType.Twitter, R.string.remind_twitter, null, listOf("com.twitter.android")),
    FaceBook(ATMessageRemindType.FaceBook, R.string.remind_facebook, null, listOf("com.facebook.katana")),
    Messenger(ATMessageRemindType.Messenger, R.string.remind_messenger, null, listOf("com.facebook.orca")),
    WhatsApp(ATMessageRemindType.WhatsApp, R.string.remind_whatsapp, null, listOf("com.whatsapp")),
    LinkedIn(ATMessageRemindType.LinkedIn, R.string.remind_linkedin, null, listOf("com.linkedin.android")),
    Instagram(ATMessageRemindType.Instagram, R.string.remind_instagram, null, listOf("com.instagram.android")),
    Skype(ATMessageRemindType.Skype, R.string.remind_skype, null, listOf("com.skype.raider")),
    Viber(ATMessageRemindType.Viber, R.string.remind_viber, null, listOf("com.viber.voip")),
    Kakao(ATMessageRemindType.Kakao, R.string.remind_kakao, null, listOf("com.kakao.talk")),
    VK(ATMessageRemindType.VK, R.string.remind_vk, null, listOf("com.vkontakte.android")),
    Gmail(ATMessageRemindType.Gmail, R.string.remind_gmail, null, listOf("com.google.android.gm")),
    /**
     * Other is the only entry with a null package list, so no package can match it through
     * packetName.
     */
    Other(ATMessageRemindType.Other, R.string.remind_other, R.mipmap.ic_other, null)
}
