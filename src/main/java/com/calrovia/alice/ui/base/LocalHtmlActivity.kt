/*
 * Shows an HTML file from the app's assets as styled text in a TextView, with an optional toolbar
 * title. start puts the title and asset path into the intent. onCreate reads them back, loads the
 * whole file into a string and converts it with Html.fromHtml.
 */
package com.calrovia.alice.ui.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.databinding.HtmlActivityBinding
import kotlin.LazyThreadSafetyMode
import kotlin.io.use

class LocalHtmlActivity : BaseActivity() {
    private val binding: HtmlActivityBinding by lazy(LazyThreadSafetyMode.NONE) {
        HtmlActivityBinding.inflate(layoutInflater)
    }

    override fun viewBinding(): ViewBinding = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a title extra, setToolbarTitle is not called.
        intent.getStringExtra(KEY_HTML_TITLE)?.also {
            setToolbarTitle(it)
        }
        intent.getStringExtra(KEY_HTML_FILE_PATH)?.also {
            // The path is relative to the assets folder; a missing file makes open throw, and use
            // closes the reader once the text has been read.
            assets.open(it).bufferedReader().use {
                setContent(it.readText())
            }
        }
    }

    private fun setContent(html: String) {
        // From API 24 the overload that takes flags is used with compact mode; older versions fall
        // back to the deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.tvContent.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            binding.tvContent.text = Html.fromHtml(html)
        }
    }

    companion object {
        private const val KEY_HTML_TITLE = "htm_title"
        private const val KEY_HTML_FILE_PATH = "htm_path"

        fun start(context: Context, title: String, path: String) {
            val intent = Intent(context, LocalHtmlActivity::class.java)
            intent.putExtra(KEY_HTML_TITLE, title)
            intent.putExtra(KEY_HTML_FILE_PATH, path)
            context.startActivity(intent)
        }

    }
}
