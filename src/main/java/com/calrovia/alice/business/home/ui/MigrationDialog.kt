/*
 * Shows a full-width dialog asking whether to sync, with a tappable agreement link inside the
 * message and a consent checkbox. Declining simply dismisses. Syncing requires the checkbox, then
 * runs syncCallback and dismisses. All wiring happens in onCreate, so syncCallback only needs to
 * be set before the button is tapped.
 */
package com.calrovia.alice.business.home.ui

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.calrovia.alice.R
import com.calrovia.alice.business.base.HtmlJumper
import com.calrovia.alice.databinding.MigrationDialogBinding
import com.calrovia.alice.ui.JumpSpan
import com.calrovia.alice.ui.base.BaseDialog
import com.calrovia.alice.ui.utils.ToastUtils
import com.calrovia.alice.ui.widget.addClickScale

class MigrationDialog(context: Context) : BaseDialog(context, R.style.Dialog) {

  lateinit var binding: MigrationDialogBinding
  /**
   * Runs only after consent is given; when null, tapping sync just closes the dialog.
   */
  var syncCallback: (() -> Unit)? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = MigrationDialogBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
    addContentView(binding.root, ViewGroup.LayoutParams(-1, -2))


    val titleStr = context.getString(R.string.tips_calrovia_sync)
    val protocolStr = context.getString(R.string.agreement_calrovia_sync)
    // Finds the agreement text inside the message so that only that range becomes clickable; for
    // example, index 9 with a length of 9 makes the span cover characters 9 to 18.
    val protocolIndex = titleStr.indexOf(protocolStr)
    val content = SpannableStringBuilder(titleStr)
    HtmlJumper.setSpan(
      protocolIndex,
      protocolIndex + protocolStr.length,
      content,
      JumpSpan({
        // 跳转到同步协议
        HtmlJumper.jumpUrl(context, "https://cdn-beta.vendor.example/helpcenter_test/#/pages/historySync/index")
      }, ContextCompat.getColor(context, R.color.colorTextOrange))
    )

    binding.btnNotSync.run {
      addClickScale()
      setOnClickListener {
        // 不同步
        dismiss()
      }
    }
    binding.btnSyncNow.run {
      addClickScale()
      setOnClickListener {
        // Without consent a toast is shown and the dialog stays open, so the callback never runs.
        if (!binding.cbPrivacy.isChecked) {
          ToastUtils.showToast(context, R.string.tips_agree_protocol)
        } else {
          syncCallback?.invoke()
          dismiss()
        }
      }
    }
    // Without this movement method the JumpSpan would not react to taps.
    binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
    binding.tvContent.text = content
    // Copies the current window attributes and changes only the size: -1 is match-parent width and
    // -2 is wrap-content height, so the dialog spans the screen width.
    val lp = WindowManager.LayoutParams()
    lp.copyFrom(window!!.attributes)
    lp.width = -1
    lp.height = -2
    window!!.attributes = lp
  }
}
