/*
 * Shows the app's version and release notes, downloads a newer APK and hands it to the system
 * installer. onCreate asks VersionViewModel for the latest version, except in guest mode. Its
 * appVersionRes result flows through refreshAppUI, which decides whether the upgrade button
 * appears and keeps the download URL. Pressing the button, or an upgrade=true launch extra, calls
 * startUpgrade, which downloads through DownloadHelper and reports to listener, which redraws the
 * same views on the main dispatcher. The button's text is shared state: once it reads the install
 * string, the next press installs apkPath instead of downloading again.
 */
package com.calrovia.alice.business.user.ui.apprelated

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.app.AppStoreRepository
import com.calrovia.alice.business.user.api.model.ItemDataBean
import com.calrovia.alice.business.user.viewmodel.VersionViewModel
import com.calrovia.alice.databinding.ActivityAppUpgradeBinding
import com.calrovia.alice.net.download.DownloadHelper
import com.calrovia.alice.net.download.DownloadListener
import com.calrovia.alice.ui.base.BaseActivity
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.utils.FileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *app升级
 */
class AppUpgradeActivity:BaseActivity() {

    companion object{
        /**
         * Launches the screen; upgrade=true makes onCreate start the download at once, with url as
         * the download address.
         */
        fun start(context: Context,upgrade:Boolean,url:String?=null){
            context.startActivity(Intent(context,AppUpgradeActivity::class.java).apply {
                putExtra("upgrade",upgrade)
                putExtra("url",url)
            })
        }
    }
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityAppUpgradeBinding.inflate(layoutInflater)
    }
    override fun viewBinding(): ViewBinding = binding


    val vm by viewModels<VersionViewModel>()

    private var isUpgrade=false
    private var appDownUrl:String?=null
    private var apkPath=""  //安装包文件路径
    /**
     * Stays true until downApp runs; after that the back arrow asks for confirmation instead of
     * closing the screen.
     */
    private var isBack=true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(R.string.str_app_upgrade)

        // Guest mode skips the version request, so the loading indicator, which only the version
        // result hides, is not shown.
        if (!isGuestModel()){
            showLoading()
            vm.getAppVersion()
        }
        subscribe()
        initUI()

        // Extras are read after the request is issued; with upgrade=true the download starts
        // immediately with the intent's url, because the button does not yet show the install
        // text.
        isUpgrade=intent.getBooleanExtra("upgrade",false)
        appDownUrl=intent.getStringExtra("url")
        if (isUpgrade)startUpgrade()
    }

    private fun initUI(){
        binding.btnOk.setOnClickListener {
            startUpgrade()
        }
        binding.lyToolbar.ivBack.setOnClickListener {
            if (isBack)finish() else {
                TipsDialog.Builder(this).content(getString(R.string.str_app_upgrade_back_tips))
                    .rightText(getString(R.string.str_upgrade_continue)).leftText(getString(R.string.str_exit))
                    .leftClick {
                        //退出界面，取消下载服务
                        DownloadHelper.cancelDownLoadSer()
                        // Records that the user left during a download; startUpgrade sets the same
                        // key back to false before installing.
                        AppStoreRepository.putData("closeAppUpgrade",true)
                        finish()
                    }
                    .create().show()
               }
        }
    }

    private fun subscribe(){
        vm.appVersionRes.observe(this){
            hideLoading()
            it?.let {item->
                refreshAppUI(item)
            }

        }
    }

    fun startUpgrade(){
        // The button's label is the only download-state check: onFinish sets it to the install
        // text and onFail to retry, so any label other than the install text starts a new
        // download.
        if (binding.btnOk.text.toString()== getString(R.string.str_install)) {
            AppStoreRepository.putData("closeAppUpgrade",false)
            installAPK(apkPath)
        }else{
            downApp()
        }
    }


    //刷新UI
    fun refreshAppUI(bean:ItemDataBean){
        binding.tvName.visibility=View.VISIBLE
        binding.ivIcon.setImageResource(R.mipmap.ic_version)
        binding.tvSchedule.visibility=View.GONE
        binding.tvPercentage.visibility=View.GONE
        binding.tvVersion.text="V${bean.versionStr}" + resources.getString(R.string.str_release_note)
        binding.tvContent.text=bean.description
        binding.btnOk.visibility=View.GONE
        binding.tvTips.visibility=View.GONE
        // versionStr, and in this branch downloadUrl, are dereferenced with !!, so a null in
        // either throws here; when contrastVersion returns true, the server's URL replaces any URL
        // passed in the intent.
        if (vm.contrastVersion(bean.versionStr!!)){
            binding.tvName.visibility=View.GONE
            binding.ivIcon.setImageResource(R.mipmap.ic_new_version)
            binding.btnOk.visibility=View.VISIBLE
            appDownUrl=bean.downloadUrl!!
        }else{
            binding.tvVersion.text="V2.2.8" + resources.getString(R.string.str_release_note)
        }

    }

    private val listener = object : DownloadListener {
        override fun onStart() {
            // Download callbacks touch views only inside a coroutine on Dispatchers.Main in the
            // app-wide scope, so the listener may be called from any thread.
            AppHolder.appScope.launch(Dispatchers.Main) {
                binding.tvName.visibility=View.GONE
                binding.ivIcon.setImageResource(R.mipmap.ic_upgrading)
                binding.tvSchedule.visibility=View.GONE
                binding.tvPercentage.visibility=View.GONE
                binding.tvVersion.text=getString(R.string.str_start_upgrade)
                binding.tvContent.visibility=View.VISIBLE
                binding.btnOk.visibility=View.GONE
                binding.tvTips.visibility=View.GONE
            }
        }
        override fun onProgress(progress: Int) {
            AppHolder.appScope.launch(Dispatchers.Main){
                binding.ivIcon.setImageResource(R.mipmap.ic_upgrading)
                // progress is shown as a bare number; tvPercentage is a separate view made visible
                // beside it.
                binding.tvSchedule.text=progress.toString()
                binding.tvVersion.text= getString(R.string.str_upgrading)
                binding.tvContent.text= getString(R.string.str_upgrading_tips)
                binding.btnOk.visibility = View.GONE
                binding.tvSchedule.visibility=View.VISIBLE
                binding.tvPercentage.visibility=View.VISIBLE
            }
        }
        override fun onFinish(path: String) {
            AppHolder.appScope.launch(Dispatchers.Main){
                binding.ivIcon.setImageResource(R.mipmap.ic_upgraded)
                binding.tvSchedule.visibility=View.GONE
                binding.tvPercentage.visibility=View.GONE
                binding.tvVersion.text= getString(R.string.str_upgrade_success)
                binding.tvContent.visibility=View.GONE
                // Switching the label to the install text is what makes the next startUpgrade call
                // install instead of download.
                binding.btnOk.text= getString(R.string.str_install)
                binding.btnOk.visibility = View.VISIBLE
            }
        }
        override fun onFail(msg: String) {
            AppHolder.appScope.launch(Dispatchers.Main){
                binding.ivIcon.setImageResource(R.mipmap.ic_upgrade_fail)
                binding.tvSchedule.visibility=View.GONE
                binding.tvPercentage.visibility=View.GONE
                binding.tvVersion.text= getString(R.string.str_upgrade_fail)
                binding.tvContent.text= getString(R.string.str_upgrade_fail_tips)
                binding.btnOk.text= getString(R.string.str_retry)
                binding.btnOk.visibility = View.VISIBLE
            }
        }
    }

    fun downApp(){
        isBack=false
        binding.btnOk.visibility=View.GONE
        binding.tvTips.visibility=View.GONE
        // The file name is appended straight to FileUtils.getCachePath(), so a cache path of
        // "/cache/" gives "/cache/Calrovia.apk"; every download uses that same name.
        apkPath=FileUtils.getCachePath() + "Calrovia.apk"
        //开始下载
        runBackground {
            // A null appDownUrl is passed on as an empty string.
            DownloadHelper.download( appDownUrl ?: "", apkPath, listener)
        }
    }

    fun installAPK(path:String) {
        val intent = Intent("android.intent.action.VIEW")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 兼容8.0
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                // Above 8.0, the install-unknown-apps permission is requested with request code
                // 666 when it is not yet granted.
                val hasInstallPermission = packageManager.canRequestPackageInstalls()
                if (!hasInstallPermission) {
                    ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES),
                        666)
                }
            }
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,   参数3  共享的文件
            uri = FileProvider.getUriForFile(this, "com.calrovia.alice.fileprovider",
                File(
                    Uri.parse(path).path
                ))
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // The archive MIME type lets the system package installer handle the VIEW intent, and
            // the read grant in flags lets it open the content URI.
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            // Below 7.0, a plain file URI of the path is used directly.
            uri = Uri.fromFile(File(path))
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        }
        startActivity(intent)
    }

}
