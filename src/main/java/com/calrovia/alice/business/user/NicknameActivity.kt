/*
 * Edits a nickname and returns it to the caller. The caller passes the current name in the
 * "key_nickname" extra, and the field is prefilled with it. The toolbar's right text view becomes
 * the save button, which returns the entered text under the same key with RESULT_OK and closes the
 * screen. Blank input keeps the screen open, and leaving any other way returns no result data.
 */
package com.calrovia.alice.business.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.databinding.UserNicknameActivityBinding
import com.calrovia.alice.ui.base.BaseActivity
import kotlin.LazyThreadSafetyMode

class NicknameActivity : BaseActivity() {

    companion object {

        /**
         * A null or blank nickname is left out, so the editor opens empty.
         */
        fun obtainIntent(context: Context, nickname: String?): Intent {
            return Intent(context, NicknameActivity::class.java).apply {
                if (!nickname.isNullOrBlank()) {
                    putExtra("key_nickname", nickname)
                }
             }
        }
    }

    val binding by lazy(LazyThreadSafetyMode.NONE) {
        UserNicknameActivityBinding.inflate(layoutInflater)
    }
    override fun viewBinding(): ViewBinding = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.user_nick_name)

        // Reuses the toolbar's right text view as the save action, made visible and relabelled
        // here.
        val next = findViewById<TextView>(R.id.tv_right)
        next.visibility = View.VISIBLE
        next.setText(R.string.str_save)

        next.setOnClickListener {
            val nickname = binding.etNick.text.toString()
            // The text is not trimmed, so surrounding spaces are returned as typed, while
            // whitespace-only input does nothing.
            if (nickname.isNotBlank()) {
                val intent = Intent().apply {
                    putExtra("key_nickname", nickname)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        val intent: Intent? = intent
        val nickname = intent?.getStringExtra("key_nickname")
        if (!nickname.isNullOrBlank()) {
            binding.etNick.setText(nickname)
        }
        binding.etNick.requestFocus()
    }

}
