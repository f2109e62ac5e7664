/*
 * Builds a bottom share sheet showing a card that summarizes one workout, with a grid of share
 * targets below it. The Builder takes the workout DTO and a callback. create() fills the card from
 * the stored user and the exercise info, choosing calorie or distance figures with
 * getCaloriesType, then fills the stat slots through getType and setTypeValue. Tapping a target
 * renders the card into a PNG, passes the target's SHARE_MEDIA and the file to the callback, and
 * dismisses the dialog.
 */
package com.calrovia.alice.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.VectorDrawable
import android.os.Environment
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.sport.api.model.SportDetailDTO
import com.calrovia.alice.business.sport.model.ShareType
import com.umeng.socialize.bean.SHARE_MEDIA
import com.calrovia.alice.business.sport.model.SportDataType
import com.calrovia.alice.business.sport.model.SportOverviewData
import com.calrovia.alice.business.sport.ui.SportTools
import com.calrovia.alice.databinding.DialogShareBinding
import com.calrovia.alice.ui.base.BaseDialog
import com.calrovia.alice.ui.photo.GlideHelper
import com.calrovia.alice.ui.widget.addClickScale
import com.calrovia.alice.upload.enums.ExerciseType
import com.calrovia.alice.utils.ScreenUtils
import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToInt
import org.joda.time.DateTime

/**
 * Dialog shell only; Builder.create builds all content and instantiates it with the default bottom
 * gravity.
 */
class ShareSportDialog(context: Context, gravity: Int = Gravity.BOTTOM)
    : BaseDialog(context, R.style.Dialog, gravity) {

    /**
     * Holds the workout bean and the share callback; create() dereferences bean's exerciseInfo and
     * exerciseType, so it needs a bean that carries them.
     */
    class Builder(
        private val context: Context,
        private val bean: SportDetailDTO?
    ) {

        /**
         * Invoked on each share tap with the chosen platform and the rendered card file, which is
         * null when rendering or saving failed; when left null, taps only dismiss.
         */
        private var itemClick: ((shareType: SHARE_MEDIA?, file: File?) -> Unit)? = null

        fun itemClick(c: (shareType: SHARE_MEDIA?, file: File?) -> Unit): Builder {
            itemClick = c
            return this
        }

        /**
         * Filters the overview entries to those the card has slots for, keeping input order.
         * Calorie-type exercises keep TotalTime and AvgHeartRate and hide the calorie pair; other
         * types keep TotalTime, AvgSpace and Calorie. The hiding happens inside the loop, so an
         * empty list leaves the calorie views visible.
         */
        fun getType(data: MutableList<SportOverviewData>, view: DialogShareBinding): List<SportOverviewData> {
            val list = mutableListOf<SportOverviewData>()
            data.forEachIndexed { _, sportOverviewData ->
                if (getCaloriesType(bean?.exerciseInfo?.exerciseType!!)){
                    if (sportOverviewData.type == SportDataType.TotalTime || sportOverviewData.type == SportDataType.AvgHeartRate){
                        list.add(sportOverviewData)
                    }
                    view.include.tvCalorieValue.visibility = View.GONE
                    view.include.tvCalorie.visibility = View.GONE
                }else{
                    if (sportOverviewData.type == SportDataType.TotalTime || sportOverviewData.type == SportDataType.AvgSpace || sportOverviewData.type == SportDataType.Calorie) {
                        list.add(sportOverviewData)
                    }
                }
            }
            return list
        }

        fun setTypeValue(data: MutableList<SportOverviewData>, view: DialogShareBinding) {
            // Writes each kept entry into its card slot. AvgSpace and AvgHeartRate share the
            // average slot because getType keeps only one of them for a given exercise kind; if a
            // type repeats, the last entry overwrites the earlier ones.
            getType(data, view).forEachIndexed { _, sportOverviewData ->
                when (sportOverviewData.type) {
                    SportDataType.TotalTime -> {
                        if (sportOverviewData.unit.isNullOrEmpty()){
                            view.include.tvDurationValue.text = sportOverviewData.content
                        }else{
                            view.include.tvDurationValue.text = smallUnit(sportOverviewData.content, sportOverviewData.unit!!)
                        }
                        view.include.tvDuration.text = sportOverviewData.title
                    }
                    SportDataType.AvgSpace, SportDataType.AvgHeartRate -> {
                        if (sportOverviewData.unit.isNullOrEmpty()){
                            view.include.tvAvgMilesValue.text = sportOverviewData.content
                        }else{
                            view.include.tvAvgMilesValue.text = smallUnit(sportOverviewData.content, sportOverviewData.unit!!)
                        }
                        view.include.tvAvgMiles.text = sportOverviewData.title
                    }
                    SportDataType.Calorie -> {
                        if (sportOverviewData.unit.isNullOrEmpty()){
                            view.include.tvCalorieValue.text = sportOverviewData.content
                        }else{
                            view.include.tvCalorieValue.text = smallUnit(sportOverviewData.content, sportOverviewData.unit!!)
                        }
                        view.include.tvCalorie.text = sportOverviewData.title
                    }
                    else -> {}
                }
            }
        }

        /**
         * Renders the view at its current size, so it must already be laid out. createBitmap sits
         * outside the try, so a zero width or height throws to the caller instead of returning
         * null.
         */
        fun convertViewToBitmap(view: View): File? {
            var file: File? = null
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            var fos: FileOutputStream? = null
            try {
                // The name is fixed and sits in the DCIM folder of external storage, so each share
                // overwrites the previous image.
                file = File(
                    Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_DCIM,
                    "share_sport.png"
                )
                fos = FileOutputStream(file)
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) file = null
            } catch (e: Exception) {
                e.printStackTrace()
                file = null
            } finally {
                fos?.close()
            }
            // The File is returned only when compress completed; otherwise null.
            return file
        }

        /**
         * Returns num followed by unit, shrinking only the unit span to 14sp. For num "5.20" and
         * unit "km" the text is "5.20km" and the span covers indices 4 to 6.
         */
        fun smallUnit(num: String, unit: String): SpannableStringBuilder {
            val result = SpannableStringBuilder(num + unit)
            val size = ScreenUtils.spToPx(14f).roundToInt()
            val sizeSpan = AbsoluteSizeSpan(size)
            result.setSpan(sizeSpan, num.length, (num+unit).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return result
        }

        /**
         * 使用卡路里的
         */
        fun getCaloriesType(type: ExerciseType): Boolean {
            // The listed types show calories instead of distance on the card; every other type
            // takes the distance branch in create() and in getType.
            return when (type) {
                ExerciseType.CycleOutSide,
                ExerciseType.CycleInside,
                ExerciseType.Elliptical,
                ExerciseType.Boating,
                ExerciseType.JumpRope,
                ExerciseType.Yoga,
                ExerciseType.FreeMovement,
                ExerciseType.BodyBuilding,
                ExerciseType.Basketball,
                ExerciseType.Badminton,
                ExerciseType.Pingpong,
                ExerciseType.Cricket,
                ExerciseType.Tennis,
                ExerciseType.Hiking,
                ExerciseType.Mountaineering,
                ExerciseType.Skiing,
                ExerciseType.PhysicalTraining,
                ExerciseType.Stairs,
                ExerciseType.Aerobics,
                ExerciseType.Dance,
                ExerciseType.Football -> {
                    true
                }
                else -> false
            }
        }

        /**
         * Works in order: inflate and attach the layout, fill the user header, headline value,
         * icon, type and time, then the stat slots, and finally the share grid and its listeners.
         */
        fun create(): ShareSportDialog {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = DialogShareBinding.inflate(inflater)
            val dialog = ShareSportDialog(context)
            dialog.setContentView(view.root)

            GlideHelper.loadAvatar(
                context,
                AccountStoreRepository.obtainUser()?.headImg ?: "",
                view.include.ivImg
            )

            view.include.tvName.text = AccountStoreRepository.obtainUser()?.name ?: ""
            // The headline is rounded calories for calorie-type exercises; otherwise it is
            // distance divided by 1000 and formatted to two decimals. Either value is followed by
            // a small unit string from resources.
            if (getCaloriesType(bean?.exerciseInfo?.exerciseType!!)){
                view.include.tvMiles.text = smallUnit(bean?.exerciseInfo?.calories?.roundToInt()?.toString().orEmpty(), context.getString(R.string.str_kilocalorie))
            }else{
                view.include.tvMiles.text = smallUnit(String.format("%.2f",bean?.exerciseInfo?.distance!!/1000), context.getString(R.string.unit_mile))
            }

            val icon = ContextCompat.getDrawable(context, bean.exerciseInfo.exerciseType.iconRes) as VectorDrawable
            icon.setTint(Color.parseColor("#81C784"))
            icon.alpha = 255
            view.include.ivIcon.setImageDrawable(icon)
            view.include.tvType.text = context.getString(bean.exerciseInfo.exerciseType.nameRes)
            // startTime goes to Joda DateTime as epoch milliseconds; when it is null the time view
            // keeps its layout text.
            val time = bean.exerciseInfo.startTime
            if (time != null) {
                view.include.tvTime.text = DateTime(time.toLong()).toString("yyyy年MM月dd日 HH:mm")
            }

            setTypeValue(SportTools.parseOverViewArray(bean.exerciseInfo), view)

            // Four share targets per row, one for each ShareType value in declaration order.
            view.recyclerView.layoutManager = GridLayoutManager(context, 4)
            val adapter = ShareAdapter()
            adapter.data = ShareType.values().toMutableList()
            view.recyclerView.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                val item = adapter.getItem(position)
                // The card is rendered only on tap, once the dialog is shown and laid out, which
                // convertViewToBitmap needs to get a non-zero size.
                val file = convertViewToBitmap(view.include.clLayout)
                itemClick?.invoke(item.type, file)
                // Dismissed after the callback, so the callback runs while the dialog is still
                // showing.
                dialog.dismiss()
            }

            view.tvCancel.addClickScale()
            view.tvCancel.setOnClickListener {
                dialog.dismiss()
            }

            return dialog
        }
    }

    /**
     * Binds each ShareType's display name and image into adapter_share_sport rows.
     */
    class ShareAdapter : BaseQuickAdapter<ShareType, BaseViewHolder>(R.layout.adapter_share_sport) {
        override fun convert(holder: BaseViewHolder, item: ShareType) {
            holder.setText(R.id.tv_name, item.typeName)
            holder.setImageResource(R.id.iv_img, item.img)
        }
    }
}
